/*
 * Plain public field holder for the user's data: the display name, two numeric role codes, a
 * company id with two name fields, and text flags and signs.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.modle;

import com.sytevio.siemens_sfll_app.bean.JsonBase;

/**
 * Login reply and the profile LoginManager stores.
 */
public class JsonUser extends JsonBase {
    public String Display;
    /**
     * Parsed as int, so the reply has to give a number here.
     */
    public int Role;
    public int RoleType;
    public String CompanyId;
    public String CompanyNameCn;
    public String CompanyNameEn;
    public String Privilege;
    public String CustomerHavePayment;
    public String CustomerHaveLimitation;
    public String RolesSign;
    public String VendorSign;
    public String Industry;
}
