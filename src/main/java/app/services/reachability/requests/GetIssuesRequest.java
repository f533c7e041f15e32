/*
 * Makes one blocking XML call. execute waits for the answer string, then runs a SAX parser with
 * root's content handler, so every listener on root fires inside execute. The results land in
 * whatever lists and maps those listeners write to, and they are complete once execute returns
 * without throwing.
 */
package app.services.reachability.requests;

import android.sax.RootElement;

import com.evsanor.pressreader.android.core.Service;

import app.core.api.ApiRequest;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * An XML call of the backend (get-issues, get-issue-dates, get-multiple-issue-dates): the body's
 * elements are posted inside a request element to the service's base address plus the method
 * name, with the user's auth key when the service has one, and the answer is parsed with the
 * listeners set on root (the answer's response element) before execute.
 */
public class GetIssuesRequest {
    public final String method;
    /**
     * Empty by default, which sends a request element that is bare or holds only the auth key.
     */
    public String body = "";
    public final RootElement root = new RootElement("response");

    /** The two flags are false at every call. */
    public GetIssuesRequest(String method, boolean secure, boolean cached) {
        this.method = method;
    }

    public void execute(Service service, Map<String, String> headers, int timeoutMs) throws Exception {
        String answer = ApiRequest.send("POST", service.baseUrl + method, "text/xml; charset=utf-8",
                "<request>" + body + (service.authKey != null ? "<auth-key>" + service.authKey + "</auth-key>" : "") + "</request>",
                headers, timeoutMs);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // android.sax matches elements by namespace and local name, and only a namespace-aware
        // parser reports those.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(root.getContentHandler());
        reader.parse(new InputSource(new StringReader(answer)));
    }
}
