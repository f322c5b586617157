package app.network.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * A HostnameVerifier that matches a host against the subject alternative names of the peer
 * certificate.
 */
public final class OkHostnameVerifier implements HostnameVerifier {
	public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

	private OkHostnameVerifier() {

	}

	/**
	 * GeneralName tags from X.509, found in element 0 of each getSubjectAlternativeNames entry: 2
	 * is dNSName and 7 is iPAddress.
	 */
	private static final int ALT_DNS_NAME = 2;
	private static final int ALT_IPA_NAME = 7;

	@Override
	public boolean verify(String host, SSLSession session) {
		try {
			Certificate[] certificates = session.getPeerCertificates();
			// Only the leaf certificate, first in the peer chain, is checked. An SSLException from
			// the session counts as a mismatch.
			return verifyCertificate(host, (X509Certificate) certificates[0]);
		} catch (SSLException e) {
			return false;
		}
	}

	public boolean verifyCertificate(String host, X509Certificate certificate) {
		// IP hosts are matched only against IP alternative names, and other hosts only against DNS
		// names. The subject common name is never consulted.
		return Util.verifyAsIpAddress(host)
				? verifyIpAddress(host, certificate)
				: verifyDnsName(host, certificate);
	}

	/**
	 * Returns true if {@code certificate} matches {@code ipAddress}.
	 */
	private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
		List<String> altNames = getSubjectAltNamesOfType(certificate, ALT_IPA_NAME);
		for (int i = 0, size = altNames.size(); i < size; i++) {
			// Compared as plain strings, ignoring case.
			if (ipAddress.equalsIgnoreCase(altNames.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if {@code certificate} matches {@code hostName}.
	 */
	private boolean verifyDnsName(String hostName, X509Certificate certificate) {
		// Locale.US keeps lowercasing free of locale-specific rules such as the Turkish dotless i.
		String hostNameLowerCase = hostName.toLowerCase(Locale.US);

		for (String altName : getSubjectAltNamesOfType(certificate, ALT_DNS_NAME)) {
			if (matchDomain(hostNameLowerCase, altName)) {
				return true;
			}
		}
		return false;
	}

	public boolean matchDomain(String hostName, String domain) {

		if (hostName == null || hostName.length() == 0 ||
				hostName.startsWith(".") || hostName.endsWith("..")) {
			// Invalid domain name
			return false;
		}
		if (domain == null || domain.length() == 0 ||
				domain.startsWith(".") || domain.endsWith("..")) {
			// Invalid domain value
			return false;
		}

		// A trailing dot is added to both sides, so "example.com" and "example.com." compare equal
		// as "example.com.".
		if (!hostName.endsWith(".")) {
			hostName += '.';
		}
		if (!domain.endsWith(".")) {
			domain += '.';
		}

		// Normalize the domain to lower case.
		domain = domain.toLowerCase(Locale.US);

		// hostName is not lowercased in this method; verifyDnsName lowercases it before calling.
		if (!domain.contains("*")) {
			// Not a wildcard domain, check for exact match
			return hostName.equals(domain);
		}
		// Wildcard domain, check for subdomain match
		if (domain.startsWith("*.") && domain.indexOf('*', 1) == -1) {
			// Only a single leading "*." label is accepted as a wildcard; a '*' anywhere else
			// returns false.
			if (hostName.length() < domain.length()) {
				// Hostname can not be shorter than domain
				return false;
			}
			// A bare "*." would match every single-label host, so it is refused.
			if ("*.".equals(domain)) {
				return false;
			}
			// Drops the '*' but keeps its dot, so "*.example.com." becomes ".example.com.".
			domain = domain.substring(1);

			if (!hostName.endsWith(domain)) {
				// Didn't end with the domain
				return false;
			}
			// The wildcard may only match a single label, so the part of the hostname
			// before the matched suffix must not contain a '.'.
			int dotsBeforeMatch = hostName.length() - domain.length();
			// Example: for "a.example.com." (14 chars) and ".example.com." (13), the difference is
			// 1 and no dot precedes index 1, so it matches. For "a.b.example.com.", the difference
			// is 3 and a dot sits at index 1, so it fails.
			return dotsBeforeMatch <= 0 || hostName.lastIndexOf('.', dotsBeforeMatch - 1) == -1;
		} else {
			// Invalid domain
			return false;
		}
	}

	/**
	 * Returns a list of subject alternative names of {@code certificate} of the specified {@code
	 * type}, or an empty list if they can't be parsed.
	 */
	private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
		List<String> result = new ArrayList<>();
		try {
			Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
			if (subjectAltNames == null) {
				return Collections.emptyList();
			}
			for (List<?> subjectAltName : subjectAltNames) {
				// Entries with fewer than two elements or with null parts are skipped. A parse
				// failure yields an empty list, which makes verification fail.
				if (subjectAltName == null || subjectAltName.size() < 2) {
					continue;
				}
				Integer altNameType = (Integer) subjectAltName.get(0);
				if (altNameType == null) {
					continue;
				}
				if (altNameType == type) {
					String altName = (String) subjectAltName.get(1);
					if (altName != null) {
						result.add(altName);
					}
				}
			}
			return result;
		} catch (CertificateParsingException e) {
			return Collections.emptyList();
		}
	}

	/**
	 * IP names come first, then DNS names; alternative names of other types are left out.
	 */
	public static List<String> getSubjectAltNames(X509Certificate certificate) {
		List<String> altIpaNames = OkHostnameVerifier.getSubjectAltNamesOfType(certificate,
				OkHostnameVerifier.ALT_IPA_NAME);
		List<String> altDnsNames = OkHostnameVerifier.getSubjectAltNamesOfType(certificate,
				OkHostnameVerifier.ALT_DNS_NAME);
		List<String> subjectAltNames = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
		subjectAltNames.addAll(altIpaNames);
		subjectAltNames.addAll(altDnsNames);
		return subjectAltNames;
	}
}
