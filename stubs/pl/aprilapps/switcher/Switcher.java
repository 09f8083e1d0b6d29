// Stand-in for pl.aprilapps.switcher.Switcher (not served by a registry): shows one group of views
// (progress, content or empty) and hides the others.
package pl.aprilapps.switcher;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.switcher.guava.Preconditions;

public class Switcher {
    private final List<View> progressViews = new ArrayList<>();
    private final List<View> contentViews = new ArrayList<>();
    private final List<View> emptyViews = new ArrayList<>();

    private Switcher() {
    }

    public void showContentView() {
        show(contentViews);
    }

    public void showEmptyView() {
        show(emptyViews);
    }

    private void show(List<View> shown) {
        setVisibility(progressViews, shown);
        setVisibility(contentViews, shown);
        setVisibility(emptyViews, shown);
    }

    /**
     * Views switch at once here, while the library fades them in and out when it switches.
     */
    private static void setVisibility(List<View> views, List<View> shown) {
        for (View view : views) {
            view.setVisibility(views == shown ? View.VISIBLE : View.GONE);
        }
    }

    public static class Builder {
        private final Switcher switcher = new Switcher();

        public Builder(Context context) {
        }

        public Builder addProgressView(View view) {
            switcher.progressViews.add(Preconditions.checkNotNull(view, "progress view"));
            return this;
        }

        public Builder addContentView(View view) {
            switcher.contentViews.add(Preconditions.checkNotNull(view, "content view"));
            return this;
        }

        public Builder addEmptyView(View view) {
            switcher.emptyViews.add(Preconditions.checkNotNull(view, "empty view"));
            return this;
        }

        public Switcher build() {
            return switcher;
        }
    }
}
