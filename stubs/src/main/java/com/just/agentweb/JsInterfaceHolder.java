// Replaces AgentWeb's JsInterfaceHolder (com.just.agentweb, not served): puts Java objects into the page.
package com.just.agentweb;

public interface JsInterfaceHolder {

    JsInterfaceHolder addJavaObject(String name, Object object);
}
