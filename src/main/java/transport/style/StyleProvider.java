package transport.style;

public interface StyleProvider {
    /**
     * In StyleRegistry, unknown types get a fallback style, never null.
     */
    TransportStyle getStyle(int type);

    Boolean isEnabled();

    /**
     * Whether the service maps of these styles can be browsed (the map screen's panel).
     */
    boolean hasServiceMaps();
}
