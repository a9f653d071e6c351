package com.adventnet.nms.servlets;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authorization.AuthorizationAdminImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * The client's password change (PasswordConfigurator, through NmsClientUtil.changePassword). The
 * headers: "userName", "curPassword" and "newPassword" (each URL-encoded, as
 * AuthUtil.encryptString(password, "") made it) and "passwordAge" (days until the new password
 * expires; empty or 0: never). The current password is checked by the BE's authentication API,
 * as a login is, and the BE's authorization admin stores the new one. Answers one line,
 * "success" or "failure".
 */
public class ChangePasswordServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String userName = request.getHeader("userName");
        // Reverses the client's encryptString, using the same key. A missing header stays null,
        // and the check below then fails.
        String curPassword = decrypt(request.getHeader("curPassword"));
        String newPassword = decrypt(request.getHeader("newPassword"));
        String age = request.getHeader("passwordAge");
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        try
        {
            AuthenticationAPI auth = (AuthenticationAPI)NmsUtil.getAPI("NmsAuthenticationAPI");
            // The current password is checked as a login would be: its challenge key is built from
            // a fresh challenge for this user.
            if(userName != null && curPassword != null && newPassword != null
               && auth.verifyCredentials(userName, AuthUtil.getChallengeKey(userName, curPassword, auth.getChallenge(userName))))
            {
                // A missing or blank age gives 0, which never expires. A non-number throws
                // NumberFormatException, and the answer is "failure".
                int passwordAge = (age == null || age.trim().equals("")) ? 0 : Integer.parseInt(age.trim());
                ((AuthorizationAdminImpl)NmsUtil.getAPI("NmsAuthAdminAPI")).changePassword(userName, curPassword, newPassword, passwordAge);
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Password changed for user ") + userName, 1);
                out.println("success");
                return;
            }
        }
        catch(Exception e)
        {
            // Any exception is logged, and the client gets the same "failure" as for a wrong
            // password.
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Password change failed for user ") + userName, e);
        }
        out.println("failure");
    }

    private String decrypt(String header) throws IOException
    {
        return header == null ? null : AuthUtil.decryptString("", URLDecoder.decode(header, "ISO-8859-1"));
    }
}
