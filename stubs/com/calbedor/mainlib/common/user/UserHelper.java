package com.calbedor.mainlib.common.user;

/**
 * Stand-in for the host app's sign-in state (stubs/, not the real library): nobody is signed in
 * until a test or the start calls setUser (the host's login page is not part of this project).
 */
public class UserHelper {
    private static volatile User user;

    public static User getUser() {
        return user;
    }

    public static boolean isLogin() {
        return user != null;
    }

    /** Signs a user in (null signs out). */
    public static void setUser(User u) {
        user = u;
    }
}
