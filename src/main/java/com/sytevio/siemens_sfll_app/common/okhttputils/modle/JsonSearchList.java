/*
 * Search reply with the same shape as JsonEntityList, under its own type.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

public class JsonSearchList extends JsonEntityList {
}
