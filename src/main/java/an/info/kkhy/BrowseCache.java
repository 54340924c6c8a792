package an.info.kkhy;

import java.util.HashMap;
import java.util.Map;

/**
 * Entries kept while the categories are browsed; cleared when the list screen closes.
 */
public class BrowseCache {

    public static final Map<String, String> entries = new HashMap<String, String>();
}
