/*
 * Untyped DAO contract: bulk insert as a Completable, LiveData reads of everything or by key.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

public interface ModelDao {
    Completable insertAll(List models);

    LiveData getAll();

    LiveData getByKey(String key);
}
