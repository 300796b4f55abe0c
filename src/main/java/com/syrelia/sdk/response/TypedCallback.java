/*
 * Extends the raw ResponseCallback; an anonymous subclass such as new TypedCallback<Foo>(){}
 * supplies Foo to handleResponse's reflective lookup.
 */
package com.syrelia.sdk.response;

public class TypedCallback<T> extends ResponseCallback {

}
