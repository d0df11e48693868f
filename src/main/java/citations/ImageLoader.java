package citations;

import enter.AppStart;

import jComponents.ProgressEvent;
import jComponents.LinkListPanel;

import base.ContentItem;
import base.Context;
import base.LoadState;

import storage.ContentSource;

import app.docview.DocumentFrame;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class ImageLoader extends ItemLoader {
    private Vector pending = new Vector();

    public ImageLoader(Context context, Owner owner) {
        super(context, owner);
        this.setName("image_loader_for_ID_" + context.getDocument().getId());
    }

    public final void addItem(ContentItem item) {
        this.pending.add(item);
    }

    @Override
    protected final void doLoad() {
        if (!this.owner.isCancelled()) {
            if (this.pending.isEmpty()) {
                this.owner.setFinished(true);
            } else {
                int documentId = this.owner.getDocument().getId();
                DocumentFrame frame = this.owner.getFrame();
                LinkListPanel searchAction = this.owner.getSearchAction();
                ContentSource source = AppStart.getApp().getContentSource();
                Vector batch = new Vector(10);
                ProgressNotifier.send(ProgressEvent.SET_PROGRESS_MAX, this.pending.size());
                Iterator iterator = this.pending.iterator();

                while(true) {
                    while(true) {
                        while(iterator.hasNext()) {
                            if (this.isStopped()) {
                                return;
                            }

                            ContentItem item = (ContentItem)iterator.next();
                            item.setImage(loadImage(documentId, item, source));
                            ProgressNotifier.send(ProgressEvent.STEP_PROGRESS, 0);
                            batch.add(item);
                            if (batch.size() == 10) {
                                if (frame != null) {
                                    frame.showPages(batch);
                                } else if (searchAction != null) {
                                    searchAction.showResults(batch);
                                }
                                // The shown pages go with the old batch; the next ten start a new one.
                                batch = new Vector(10);
                            }
                        }

                        this.pending.clear();
                        if (batch.size() > 0) {
                            if (frame != null) {
                                frame.showPages(batch);
                            } else if (searchAction != null) {
                                searchAction.showResults(batch);
                            }
                        }

                        this.owner.setFinished(true);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected final boolean canLoad() {
        return this.owner.getCache().contains(this.owner.getDocument().getId());
    }

    public final void loadManual(Collection items) {
        if (items != null) {
            Vector loaded = new Vector(1);
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                ContentItem item = (ContentItem)iterator.next();
                ContentSource source = AppStart.getApp().getContentSource();
                item.setImage(loadImage(this.owner.getDocument().getId(), item, source));
                item.setLoadState(LoadState.MANUAL_LOADED);
                loaded.add(item);
            }

            if (this.owner.getFrame() != null) {
                this.owner.getFrame().showPages(loaded);
            }
        }

    }

    private static ByteArrayInputStream loadImage(int documentId, ContentItem item, ContentSource source) {
        String code;
        // a code of the form "<document>k<section>" points to an image of another document
        if ((code = item.getCode()) != null && code.trim().length() > 1) {
            int otherDocumentId = Integer.parseInt(code.substring(0, code.indexOf("k")));
            int sectionNo = Integer.parseInt(code.substring(code.indexOf("k") + 1));
            return source.loadImage(otherDocumentId, sectionNo);
        } else {
            return source.loadImage(documentId, item.getSectionNo());
        }
    }
}
