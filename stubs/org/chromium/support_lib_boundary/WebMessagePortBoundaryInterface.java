// Stand-in for Chromium's WebView support-library boundary interface (not on the registries here): called members only.
package org.chromium.support_lib_boundary;

public interface WebMessagePortBoundaryInterface {
}
