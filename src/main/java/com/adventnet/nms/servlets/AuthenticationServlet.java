package com.adventnet.nms.servlets;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

/**
 * Second step of a login through the web server (NmsClientUtil.authenticateUser), in the session
 * of the GetChallengeServlet: the "messageDigest" header (URL-encoded, the challenge key of the
 * user's password) is checked by the BE's authentication API for the user of the "userName"
 * header. Answers "Success", after which the session holds the user as "userName", or the reason
 * of the refusal.
 */
public class AuthenticationServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String userName = request.getHeader("userName");
        String digest = request.getHeader("messageDigest");
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        // A new session is never created here. A request without the session of
        // GetChallengeServlet is refused.
        HttpSession session = request.getSession(false);
        // The user must be the one the challenge was issued to in this session, so a digest is
        // never checked against another user's challenge.
        if(session == null || userName == null || !userName.equals(session.getAttribute("challengeUser")))
        {
            out.println(NmsUtil.GetString("No challenge was given to this user in this session"));
            return;
        }
        boolean verified = false;
        try
        {
            AuthenticationAPI auth = (AuthenticationAPI)NmsUtil.getAPI("NmsAuthenticationAPI");
            // A missing digest counts as a failed check, not an error. The decoding charset
            // matches the encoding in GetChallengeServlet.
            verified = digest != null && auth.verifyCredentials(userName, URLDecoder.decode(digest, "ISO-8859-1"));
        }
        catch(AuthenticationException e)
        {
            // The refusal reason from the authentication API goes to the client as the answer.
            out.println(e.getMessage());
            return;
        }
        catch(Exception e)
        {
            throw new ServletException(NmsUtil.GetString("Exception while authenticating user ") + userName, e);
        }
        if(!verified)
        {
            out.println(NmsUtil.GetString("Authentication failed ... "));
            return;
        }
        // Only a verified login puts the user into the session.
        session.setAttribute("userName", userName);
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("User logged in through the web server : ") + userName + " " + request.getParameter("hostaddress"), 2);
        out.println("Success");
    }
}
