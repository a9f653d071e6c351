package com.adventnet.nms.authentication;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.authorization.AuthorizationAdminImpl;

import java.io.File;
import java.rmi.RemoteException;

/**
 * User and group administration for tools: runs on the server's database handle, or, standalone,
 * on its own connection made from conf/database_params.conf.
 */
public class UserConfigAPIImpl extends AuthorizationAdminImpl
{
    public UserConfigAPIImpl(boolean standalone) throws Exception
    {
        RelationalAPI relapi = NmsUtil.relapi;
        if(standalone)
        {
            DBParamsParser parser = DBParamsParser.getInstance(new File(PureUtils.rootDir + "conf/database_params.conf"));
            relapi = new RelationalAPI(parser.getURL(), parser.getUserName(), parser.getPassword(), parser.getDriverName(), false);
        }
        init(relapi);
    }
}
