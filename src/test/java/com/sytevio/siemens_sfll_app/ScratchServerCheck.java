package com.sytevio.siemens_sfll_app;

import static org.junit.Assert.assertEquals;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchServerCheck {
    @Test public void customer() { TestSupport.login(TestSupport.CUSTOMER); assertEquals(1, LoginManager.getUser().RoleType); System.out.println("C " + LoginManager.getUser().Display + LoginManager.getToken()); }
    @Test public void vendor() { TestSupport.login(TestSupport.VENDOR); assertEquals(3, LoginManager.getUser().RoleType); System.out.println("V " + LoginManager.getUser().VendorSign); }
    @Test public void sales4() { TestSupport.login(TestSupport.SALES[4]); assertEquals(4, LoginManager.getUser().Role); System.out.println("S " + LoginManager.getUser().Industry); }
}
