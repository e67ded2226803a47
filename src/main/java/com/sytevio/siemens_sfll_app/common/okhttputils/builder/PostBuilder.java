/*
 * Declares a PostBuilder type that has no fields or methods.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.builder;

public class PostBuilder {
}
