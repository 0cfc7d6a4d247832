/*
 * Parses XMLTV with SAX and keeps only the programmes whose channel attribute equals channelId. A
 * matching programme start opens a JSONObject with both times parsed. A title or desc inside it
 * starts a text buffer that characters fills. The closing tag either stores the trimmed text or,
 * for the programme itself, appends the object to listings and clears it. Programmes of other
 * channels leave programme null, so their children are ignored.
 */
package unnamed;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one channel's XMLTV programmes as listings: start_timestamp, stop_timestamp (seconds),
 * title and description.
 */
public final class EpgXmlHandler extends DefaultHandler {
    public final String channelId;
    public final JSONArray listings;
    public JSONObject programme;
    public StringBuilder text;

    public EpgXmlHandler(String channelId, JSONArray listings) {
        this.channelId = channelId;
        this.listings = listings;
    }

    @SneakyThrows
    @Override public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("programme") && channelId.equals(attributes.getValue("channel"))) {
            programme = new JSONObject().put("start_timestamp", PanelClient.parseEpgTime(attributes.getValue("start"))).put("stop_timestamp", PanelClient.parseEpgTime(attributes.getValue("stop")));
        } else if (programme != null && qName.matches("title|desc")) {
            text = new StringBuilder();
        }
    }

    @Override public void characters(char[] chars, int start, int length) {
        if (text != null) text.append(chars, start, length);
    }

    @SneakyThrows
    @Override public void endElement(String uri, String localName, String qName) {
        if (programme != null && qName.equals("programme")) {
            listings.put(programme);
            programme = null;
        } else if (programme != null && text != null) {
            var key = qName.equals("title") ? "title" : "description";
            // Only the first title and first desc of a programme are kept; a repeated one is read
            // but dropped.
            if (!programme.has(key)) programme.put(key, text.toString().trim());
            text = null;
        }
    }
}
