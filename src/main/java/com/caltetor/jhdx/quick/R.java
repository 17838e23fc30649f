package com.caltetor.jhdx.quick;

/**
 * 自定义资源类
 *
 */
public final class R {
    /**
     * 私有的构造方法
     */
    private R() {
    }

    /**
     * 自定义Mipmap资源类
     */
    public static final class mipmap {

        public static int ic_launcher = 2131230720;

        /**
         * 私有的构造方法
         */
        private mipmap() {
        }
    }

    /**
     * 自定义String资源类
     */
    public static final class string {

        /**
         * app名称
         */
        public static int app_name = 2131296256;

        /**
         * 私有的构造方法
         */
        private string() {
        }
    }
}
