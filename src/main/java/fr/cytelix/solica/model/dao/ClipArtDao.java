/*
 * Provides one shared RemoteElementDao for ClipArt, built from the ClipArt class and
 * ClipArt.sizeLimit, both passed straight to the parent.
 */
package fr.cytelix.solica.model.dao;

import androidx.work.n_2;

import fr.cytelix.solica.model.ClipArt;
import fr.cytelix.utils.dao.RemoteElementDao;

public final class ClipArtDao extends RemoteElementDao {
    public static final ClipArtDao CLIP_ART_DAO = new ClipArtDao(ClipArt.class, ClipArt.sizeLimit);

    public ClipArtDao(Class cls, n_2 config) {
        super(cls, config);
    }
}
