package unnamed;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves every external entity to nothing, so a guide can never make the parser load a file or URL.
 */
public final class SafeEntityResolver implements EntityResolver {
    @Override public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }
}
