package stub;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the SMS gateway: prints the code to the server log and keeps it for the check. */
public class SmsSender {
    private final Map<String, String> codes = new HashMap<>();

    public void send(String mobile, String code) {
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": code " + code);
    }

    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** True when code is the last one sent to mobile; a matching code is used up. */
    public boolean check(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }
}
