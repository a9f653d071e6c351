package com.adventnet.nms.servlets;

import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Enumeration;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * The page of an applet plug-in that the NAR installer installed (NarExtracter writes it as
 * NetMonitor/NAME.html under the root) and linked in the users' menus as
 * "...NetMonitorPluginServlet?nms_name=NAME&amp;param=value...": the page, with each "${param}"
 * in it replaced by the value of that request parameter.
 */
public class NetMonitorPluginServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String name = request.getParameter("nms_name");
        File dir = new File(PureUtils.rootDir + "NetMonitor");
        File page = new File(dir, name + ".html");
        // The page must resolve to a file directly inside NetMonitor. A name such as "../x"
        // resolves elsewhere and gets 404.
        if(name == null || !page.isFile() || !page.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile()))
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No plug-in page " + name);
            return;
        }
        // ISO-8859-1 maps each byte to one char, so the page's bytes survive unchanged.
        String html = new String(Files.readAllBytes(page.toPath()), "ISO-8859-1");
        for(Enumeration names = request.getParameterNames(); names.hasMoreElements(); )
        {
            String param = (String)names.nextElement();
            // Every parameter is substituted, nms_name included. Values are XML-escaped and single
            // quotes become &#39;. A placeholder without a parameter stays as written.
            html = html.replace("${" + param + "}", XMLDataWriter.escape(request.getParameter(param)).replace("'", "&#39;"));
        }
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.print(html);
    }
}
