package com.adventnet.nms.provisioning.server;

import java.io.Serializable;
import java.util.Properties;

/**
 * This class is used for holding the scheduled task details.
 */
 
public class ScheduledInfo implements Serializable, Cloneable{
        private long id;
	private String templateName;
	private Properties scheduledProperties;
        
        /**
	 *Creates a new Instance of ScheduledInfo.
        */

        public ScheduledInfo(long id, String templateName) {
            this.id = id;
            this.templateName = templateName;
        }
        
        /**
	 *Returns schedule Id.
         */

        public long getId() {
            return this.id;
        }

        /**
	 * Returns template Name.
	 */

        public String getTemplateName() {
            return this.templateName;
        }

        /**
         * Sets scheduled properties as property list
        */

        public void setScheduledProperties(Properties props) {
            this.scheduledProperties = props;
        }

        /**
         * Returns scheduled properties as property list
        */

        public Properties getScheduledProperties() {
            return this.scheduledProperties;
        }

        /**
         * Returns an object which is clone of this instance.
         */

        public Object clone() {
                try {
                    ScheduledInfo sInfo = (ScheduledInfo) super.clone();
                    // The properties are copied so the clone and the original do not share one
                    // mutable table. Other fields are copied shallowly.
                    sInfo.scheduledProperties = (this.scheduledProperties == null) ? null : (Properties) this.scheduledProperties.clone();
                    return sInfo;
                }
                catch (Exception ex){
                     ex.printStackTrace();
                }
                // Reached only if the clone fails, so callers may get null.
                return null;
            }
}
