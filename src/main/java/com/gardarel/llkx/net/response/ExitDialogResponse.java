/*
 * One datas object with title, content, picUrl and linkUrl. Only the inner type is Serializable,
 * so that part can be handed to another component on its own.
 */
package com.gardarel.llkx.net.response;

import java.io.Serializable;

public class ExitDialogResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * No serialVersionUID, so the runtime derives one from the fields.
     */
    public static class DatasBean implements Serializable {

        private String title;
        private String content;
        private String picUrl;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
