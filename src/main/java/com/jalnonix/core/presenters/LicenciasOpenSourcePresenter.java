/*
 * Serves a fixed in-memory list of open source licence items to PagedListPresenter's paging and
 * search. buildLicenses pairs each library name with the same Apache 2.0 notice. The list is built
 * once per presenter instance. Both fetch methods answer at once through the callback, each with a
 * new list.
 */
package com.jalnonix.core.presenters;

import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.ui.fragments.configuration.licencias.model.LicenseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the open source libraries the app is built with. The list is fixed, so pages and searches
 * are answered at once from it. Each item carries the library name as its description, its
 * licence notice as its product code and its position as its seats.
 */
public class LicenciasOpenSourcePresenter extends PagedListPresenter<LicenseItem> {

    private static final String APACHE_2 = "Licensed under the Apache License, Version 2.0 (the \"License\");\n"
            + "you may not use this file except in compliance with the License.\n"
            + "You may obtain a copy of the License at\n\n"
            + "    http://www.apache.org/licenses/LICENSE-2.0\n\n"
            + "Unless required by applicable law or agreed to in writing, software\n"
            + "distributed under the License is distributed on an \"AS IS\" BASIS,\n"
            + "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\n"
            + "See the License for the specific language governing permissions and\n"
            + "limitations under the License.";

    /**
     * The index in this array becomes each item's seats value. Every entry gets the same notice,
     * so only names that share that licence belong here.
     */
    private static final String[] APACHE_LIBRARIES = {
            "AndroidX",
            "Material Components for Android",
            "Butter Knife",
            "Timber",
            "Retrofit",
            "OkHttp",
            "Okio",
            "Jackson",
            "Picasso",
            "SpeedDialView",
            "RichEditor for Android",
            "Kotlin Standard Library",
            "PhotoView",
            "ViewPagerIndicator",
            "WilliamChart",
    };

    private static List<LicenseItem> buildLicenses() {
        List<LicenseItem> licenses = new ArrayList<>();
        for (int i = 0; i < APACHE_LIBRARIES.length; i++) {
            licenses.add(new LicenseItem()
                    .setSeats(i)
                    .setDescription(APACHE_LIBRARIES[i])
                    .setProductCode(APACHE_LIBRARIES[i] + "\n\n" + APACHE_2));
        }
        return licenses;
    }

    private final List<LicenseItem> licenses = buildLicenses();

    @Override
    protected void fetchPage(long startIndex, long numItems, Callback<List<LicenseItem>> callback) {
        // Both bounds are clamped to the list size, so a start past the end yields an empty page.
        // With the 15 names, start 10 and count 10 give from 10 and to min(20, 15) = 15, which is
        // five items.
        int from = (int) Math.min(startIndex, licenses.size());
        int to = (int) Math.min(startIndex + numItems, licenses.size());
        // The sublist is copied into a new list, so the caller never holds a view backed by the
        // presenter's list.
        callback.onSuccess(new ArrayList<>(licenses.subList(from, to)));
    }

    @Override
    protected void fetchSearch(String query, Callback<List<LicenseItem>> callback) {
        // A null or empty query returns every item.
        if (query == null || query.isEmpty()) {
            callback.onSuccess(new ArrayList<>(licenses));
            return;
        }
        // Matching is a case-insensitive substring test on the library name only, not on the
        // notice text. Both sides are lowercased with the default locale.
        String needle = query.toLowerCase(Locale.getDefault());
        List<LicenseItem> found = new ArrayList<>();
        for (LicenseItem license : licenses) {
            if (license.getDescription().toLowerCase(Locale.getDefault()).contains(needle)) {
                found.add(license);
            }
        }
        // No match still succeeds, with an empty list.
        callback.onSuccess(found);
    }
}
