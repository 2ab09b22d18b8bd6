// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import java.nio.charset.StandardCharsets;

/**
 * Web pages the app opens in its web screens: files/web/bridge.html is a small page that, once
 * loaded, calls the native bridge (JSMethods) and shows what each call answered; the bridge's
 * callbacks (setToken, getAmap, getqrcode ...) write into the page too.
 */
final class WebPaths {
    static final String BRIDGE_PAGE = "web/bridge.html";

    private WebPaths() {
    }

    static void register(BackendServer server) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Bridge test</title></head><body>"
                + "<h3>Bridge test</h3><pre id=\"log\"></pre><script>"
                + "function log(s){document.getElementById('log').textContent+=s+'\\n';}"
                + "function setToken(t){log('setToken '+t);}"
                + "function getAmap(r){log('getAmap '+JSON.stringify(r));}"
                + "function getaddress(a){log('getaddress '+a);}"
                + "function getqrcode(t){log('getqrcode '+t);}"
                + "function existCalendar(b){log('existCalendar '+b);}"
                + "function getpushStatus(b){log('getpushStatus '+b);}"
                + "if(window.JSMethods){log('token '+JSMethods.getToken());log('push '+JSMethods.getPushStatus());"
                + "JSMethods.getLocationAmap();}else{log('no bridge');}"
                + "</script></body></html>";
        server.store().putFile(BRIDGE_PAGE, page.getBytes(StandardCharsets.UTF_8));
    }
}
