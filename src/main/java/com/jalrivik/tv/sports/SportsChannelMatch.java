/*
 * Matches channel names against a requested sports channel by reducing each name to a compact key
 * and comparing the keys. key normalizes the text, drops leading tags such as "br" or "canal",
 * removes spaces and maps brand aliases to one spelling. matchesKey accepts equal keys and, for
 * listed brands, numbered or suffixed variants. append adds each matching source channel whose id
 * is not already in the list.
 */
package com.jalrivik.tv.sports;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ChannelItem;
import unnamed.TextNormalizer;

public final class SportsChannelMatch {
    public static String key(String name) {
        String clean = TextNormalizer.normalize(name)
                .replaceAll("^(?:(?:br|brasil|brazil|canal|ppv)\\s+)+", "")
                .replaceAll("\\s+", "");
        clean = clean
                .replaceAll("^caze(?=[0-9]|$)", "cazetv")
                .replaceAll("^canalgoat(?=[0-9]|$)", "goat")
                .replaceAll("^paramount(?:plus)?(?=[0-9]|$)", "paramountplus")
                .replaceAll("^amazonprime(?:video)?(?=[0-9]|$)", "primevideo")
                .replaceAll("^ppv(?=onefootball)", "")
                .replaceAll("^premiere(?:fc|clubes)(?=[0-9]|$)", "premiere")
                .replaceAll("^sporttv(?=[0-9]|$)", "sportv");
        // Strips zero padding between letters and a digit, e.g. "espn01" becomes "espn1".
        clean = clean.replaceAll("(?<=[a-z])0+(?=[0-9])", "");
        // A bare 1 is then dropped for these brands, so "espn01" and "espn" share the key "espn".
        return clean.replaceAll("^(espn|sportv|premiere)1$", "$1");
    }

    public static boolean matchesKey(String expected, String actual) {
        if (expected.isEmpty()) return false;
        if (expected.equals(actual)) return true;
        if (expected.matches("(?:cazetv|goat|paramountplus|disneyplus|primevideo|onefootball|appletv|dazn|fanatiz|sportynet|espnplus)")) {
            // These brands match only numbered feeds, e.g. "dazn" matches "dazn2" but not
            // "daznextra".
            return actual.matches(expected + "[0-9]+");
        }
        // Allows a letter or number suffix but excludes the listed spin-offs, e.g. "band2" matches
        // "band" while "bandsports" does not.
        if (expected.equals("band")) return actual.matches("band(?!(?:sports|news|amax))(?:[a-z]+|[0-9]+)?");
        if (expected.equals("redetv")) return actual.matches("redetv(?!news)(?:[a-z]+|[0-9]+)?");
        if (expected.equals("globo")) return actual.matches("(?:rede)?globo(?!(?:news|play))(?:[a-z]+|[0-9]+)?");
        if (expected.equals("sbt")) return actual.matches("sbt(?!news)(?:[a-z]+|[0-9]+)?");
        if (expected.equals("record")) return actual.matches("record(?!news)(?:tv)?(?:[a-z]+|[0-9]+)?");
        return false;
    }

    public static void append(ArrayList<ChannelItem> matches,
                       List<ChannelItem> source,
                       String name) {
        String needle = key(name);
        if (needle.isEmpty()) return;
        // Seeding the set with existing matches means repeated calls and duplicate source entries
        // add each id only once.
        HashSet<Object> ids = new HashSet<>();
        for (ChannelItem item : matches) ids.add(item.id);
        for (ChannelItem candidate : source) {
            if (matchesKey(needle, key(candidate.name)) && ids.add(candidate.id)) {
                matches.add(candidate);
            }
        }
    }
}
