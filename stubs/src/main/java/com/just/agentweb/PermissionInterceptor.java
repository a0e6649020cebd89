// Replaces AgentWeb's PermissionInterceptor (com.just.agentweb, not served): may refuse what a page asks for.
package com.just.agentweb;

public interface PermissionInterceptor {

    /** True stops the request (the page is refused), false lets it go on. */
    boolean intercept(String url, String[] permissions, String action);
}
