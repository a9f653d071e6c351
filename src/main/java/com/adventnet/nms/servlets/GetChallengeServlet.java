package com.adventnet.nms.servlets;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authorization.AuthorizationAdminImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

/**
 * First step of a login through the web server (NmsClientUtil.authenticateUser): a challenge of
 * the BE's authentication API for the user of the "userName" header, whom the HTTP session
 * keeps for the AuthenticationServlet. Answers one line,
 * "jsessionid=&lt;session id&gt;;challenge=&lt;URL-encoded challenge&gt;", or "No such user".
 */
public class GetChallengeServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String userName = request.getHeader("userName");
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        try
        {
            AuthorizationAdminImpl admin = (AuthorizationAdminImpl)NmsUtil.getAPI("NmsAuthAdminAPI");
            // A missing or unknown user is answered before any session exists.
            if(userName == null || !admin.isUserPresent(userName))
            {
                out.println("No such user");
                return;
            }
            String challenge = ((AuthenticationAPI)NmsUtil.getAPI("NmsAuthenticationAPI")).getChallenge(userName);
            // The session is created here, because AuthenticationServlet accepts only an existing
            // one.
            HttpSession session = request.getSession(true);
            // Ties the challenge to this user. AuthenticationServlet refuses any other name in
            // this session.
            session.setAttribute("challengeUser", userName);
            // The session id is sent back so the client can return to this session. The challenge
            // is encoded with the charset AuthenticationServlet decodes the digest with.
            out.println("jsessionid=" + session.getId() + ";challenge=" + URLEncoder.encode(challenge, "ISO-8859-1"));
        }
        catch(Exception e)
        {
            throw new ServletException(NmsUtil.GetString("Exception while getting the challenge for user ") + userName, e);
        }
    }
}
