package com.calbedor.mainlib.common.util;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Stand-in for the host app's URL builder (stubs/, not the real library): appends the given
 * params (values as given; callers encode what needs it) and, for A_PM_V, the common a, pm and v
 * params. When the system property search.api.url is set (e.g. http://127.0.0.1:34567), the
 * scheme, host and port of the URL are replaced with it.
 */
public class URLFormatter {
    public enum EParamType { URL_PARAM }

    public enum EParamInfo { A_PM_V }

    private final EParamInfo paramInfo;
    private final List<NameValuePair> params;
    private final String url;

    public URLFormatter(EParamType type, EParamInfo paramInfo, List<NameValuePair> params, String url) {
        this.paramInfo = paramInfo;
        this.params = params;
        this.url = url;
    }

    public String getFormatUrl() {
        StringBuilder sb = new StringBuilder(rebase(url));
        char sep = sb.indexOf("?") < 0 ? '?' : '&';
        if (params != null) {
            for (NameValuePair p : params) {
                sb.append(sep).append(p.getName()).append('=').append(p.getValue() == null ? "" : p.getValue());
                sep = '&';
            }
        }
        if (paramInfo == EParamInfo.A_PM_V) {
            // a = app, pm = platform (2: Android), v = client version
            sb.append(sep).append("a=2&pm=2&v=").append(AHClientConfig.getInstance().getAhClientVersion());
        }
        return sb.toString();
    }

    private static String rebase(String url) {
        String base = System.getProperty("search.api.url");
        if (base == null || base.isEmpty()) {
            return url;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
