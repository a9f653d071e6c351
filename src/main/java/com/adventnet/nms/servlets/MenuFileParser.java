package com.adventnet.nms.servlets;

import com.adventnet.nms.fe.utils.NmsMenuFileParser;

import java.io.IOException;
import java.io.PrintWriter;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Tells the client (NmsCustomPanel.checkMenuFile, with checkForFile=TRUE) whether the menu file
 * "menuFilename" (without ".xml") of the user "userName" is on the server: the user's own
 * (users/USER/) or the one of all users (html/defaultsToAllUsers/), as NmsMenuFileParser reads
 * them. Answers "File Found" or "File Not Found".
 */
public class MenuFileParser extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // Unlike the login servlets, these come from request parameters, not headers.
        String userName = request.getParameter("userName");
        String menuFileName = request.getParameter("menuFilename");
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        Object root = null;
        try
        {
            // A null root and any exception both give "File Not Found". The caller never sees the
            // reason.
            root = new NmsMenuFileParser().getRootElement(userName, menuFileName, null, null, null);
        }
        catch(Exception e)
        {
            // no such file, or a name outside the user's folders
        }
        out.println(root != null ? "File Found" : "File Not Found");
    }
}
