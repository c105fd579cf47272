package com.telvolio.webapp.modes;

/**
 * The update server's answer. Code "200" from the check request means "ask for the version
 * next"; ERROR_CODE carries a notice in msg and datas; any other answer describes a release.
 */
public class UpdateMode {

    /**
     * This is a string, like code, so compare them with equals.
     */
    public static final String ERROR_CODE = "-1";

    /**
     * Gson fills these fields from the server's JSON. A key that is absent stays null.
     */
    private String code;
    private String msg;
    private Datas datas;
    private Inject inject;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Datas getDatas() {
        return datas;
    }

    public Inject getInject() {
        return inject;
    }

    public static class Datas {
        private String title;
        private String site;
        private String sign;
        /**
         * force is a string, while close and v_no are ints. A missing int stays 0, and a value
         * that is not a number makes Gson throw JsonSyntaxException.
         */
        private String force;
        private int close;
        private int v_no;
        private String path;

        public String getTitle() {
            return title;
        }

        public String getSite() {
            return site;
        }

        public String getSign() {
            return sign;
        }

        public String getForce() {
            return force;
        }

        public int getClose() {
            return close;
        }

        public int getV_no() {
            return v_no;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * The css and js files to inject into the site's pages; an "open" value of "1" turns one on.
     */
    public static class Inject {
        /**
         * Since only "1" turns a file on, an absent (null) open value leaves that file off.
         */
        private String cssopen;
        private String cssurl;
        private String cssno;
        private String jsopen;
        private String jsurl;
        private String jsno;

        public String getCssopen() {
            return cssopen;
        }

        public String getCssurl() {
            return cssurl;
        }

        public String getCssno() {
            return cssno;
        }

        public String getJsopen() {
            return jsopen;
        }

        public String getJsurl() {
            return jsurl;
        }

        public String getJsno() {
            return jsno;
        }
    }
}
