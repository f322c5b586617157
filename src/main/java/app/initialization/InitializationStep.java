package app.initialization;

import android.os.Message;

/**
 * Base for one startup step; each step reports its outcome only through the returned Message.
 */
abstract public class InitializationStep {

	/**
	 * Runs the step. The returned message has {@code what} 0 on success, or 1 on failure with
	 * the error message in {@code obj}.
	 */
	abstract public Message run();

}
