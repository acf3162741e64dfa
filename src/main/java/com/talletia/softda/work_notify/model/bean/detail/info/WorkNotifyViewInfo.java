/*
 * Write-only holder for a url, task id and space id; the values are read back only through
 * toString.
 */
package com.talletia.softda.work_notify.model.bean.detail.info;

public class WorkNotifyViewInfo {

        private String url;
        private String taskId;
        private String spaceId;

        public void setUrl(String url) {
                this.url = url;
        }

        public void setTaskId(String taskId) {
                this.taskId = taskId;
        }

        public void setSpaceId(String spaceId) {
                this.spaceId = spaceId;
        }

        @Override
        public String toString() {
                // Each value prints single-quoted, so a null field appears as 'null' in the log
                // text.
                return "WorkNotifyViewInfo{" +
                        "url='" + url + '\'' +
                        ", taskId='" + taskId + '\'' +
                        ", spaceId='" + spaceId + '\'' +
                        '}';
        }
}
