/*
 * Keeps a video id together with the FullscreenVideoViewHolder that shows it. The id is fixed,
 * while owner can be reassigned. The ValueHolder argument is accepted but not kept.
 */
package fr.cytelix.solica.interventions.process.components.video;

import app.support.ValueHolder;

public final class VideoEntry {

    public final long id;

    public FullscreenVideoViewHolder owner;

    public VideoEntry(long id, FullscreenVideoViewHolder owner, ValueHolder videoHolder) {
        this.id = id;
        this.owner = owner;
    }

}
