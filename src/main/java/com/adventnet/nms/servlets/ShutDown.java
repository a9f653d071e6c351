package com.adventnet.nms.servlets;

import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.admin.ShutDownHook;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;

import java.io.IOException;
import java.io.PrintWriter;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Shutdown of the server through the web server (StandAloneShutDown -wp), with confirm=yes: the
 * user and password of the "userName" and "password" headers go to the BE's ShutDownAPI as the
 * challenge key of the BE's authentication API. Answers "unAuthenticated", "unAuthorized", or
 * that the server was shut down successfully, after which the JVM ends.
 */
public class ShutDown extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String userName = request.getHeader("userName");
        String password = request.getHeader("password");
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        // Checked before any authentication, so an unconfirmed request never reaches the BE.
        if(!"yes".equals(request.getParameter("confirm")))
        {
            out.println(NmsUtil.GetString("Shutdown not confirmed"));
            return;
        }
        try
        {
            AuthenticationAPI auth = (AuthenticationAPI)NmsUtil.getAPI("NmsAuthenticationAPI");
            String key = AuthUtil.getChallengeKey(userName, password, auth.getChallenge(userName));
            // as GenericSessionBE does: the JVM ends only after the answer is sent
            ShutDownHook.exitJVM = false;
            ShutDownAPIImpl.getInstance().shutDownServer(userName, key);
        }
        catch(AuthenticationException e)
        {
            out.println("unAuthenticated");
            return;
        }
        catch(ShutDownException e)
        {
            // The shutdown did not happen, so the JVM exit is restored.
            ShutDownHook.exitJVM = true;
            if(e.getErrorCode() == ShutDownException.AUTHENTICATION_FAILURE)
            {
                out.println("unAuthenticated");
            }
            else if(e.getErrorCode() == ShutDownException.AUTHORIZATION_FAILURE)
            {
                out.println("unAuthorized");
            }
            else
            {
                out.println(e.getMessage());
            }
            return;
        }
        catch(Exception e)
        {
            ShutDownHook.exitJVM = true;
            throw new ServletException(NmsUtil.GetString("Exception while shutting down the server"), e);
        }
        out.println(NmsUtil.GetString("The Web NMS server was shut down successfully"));
        // The answer is closed before the exit, so it reaches the client. The exit runs on its own
        // thread, so this request can complete first.
        out.close();
        new Thread("WebShutDown")
        {
            public void run()
            {
                System.exit(0);
            }
        }.start();
    }
}
