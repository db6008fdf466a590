/*
 * Saves each crash report as a row, then tries to send every stored row not already being sent.
 * uploadPending reads rows oldest id first and, for each id it can claim in the in-flight set,
 * fires an asynchronous request carrying the report as the content parameter. Success deletes the
 * row; either outcome releases the id. The helper object serves as the lock for both the set and
 * the database calls, so overlapping calls skip ids that are already claimed.
 */
package com.iot.cloud.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.iot.cloud.sdk.api.ApiRequest;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.common.Urls;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the SDK's crash reports in SdkErrorDatabase and hands them to the cloud; a report leaves
 * the database once the cloud has taken it, so reports made offline go with the next one.
 */
public class SdkErrorUtils {

    private final SdkErrorDatabase database;
    /**
     * Ids whose request has started but not yet answered; only touched while holding the database
     * lock.
     */
    private final Set<Long> sending = new HashSet<>();

    public SdkErrorUtils(Context context) {
        database = new SdkErrorDatabase(context.getApplicationContext());
    }

    public void uploadExceptionToServer(String report) {
        ContentValues values = new ContentValues();
        values.put(SdkErrorDatabase.TIME, System.currentTimeMillis());
        values.put(SdkErrorDatabase.CONTENT, report);
        synchronized (database) {
            // The row is written before any upload, so a report survives a failed request or the
            // process ending.
            database.getWritableDatabase().insert(SdkErrorDatabase.TABLE, null, values);
        }
        uploadPending();
    }

    private void uploadPending() {
        Cursor cursor;
        synchronized (database) {
            // Ordering by ID sends the oldest reports first; only the query runs under the lock,
            // and the cursor is then walked outside it.
            cursor = database.getReadableDatabase().query(SdkErrorDatabase.TABLE,
                    new String[]{SdkErrorDatabase.ID, SdkErrorDatabase.CONTENT}, null, null, null, null,
                    SdkErrorDatabase.ID);
        }
        try {
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(0);
                synchronized (database) {
                    // add returns false when the id is already claimed, e.g. a second call while
                    // row 7 is still in flight skips row 7.
                    if (!sending.add(id)) {
                        continue;
                    }
                }
                String content = cursor.getString(1);
                new ApiRequest<Object>(ApiRequest.params("content", content), new ICallback<Object>() {
                    @Override
                    public void onSuccess(Object jsonResult) {
                        synchronized (database) {
                            // Deleting by the captured id removes exactly the row that was sent,
                            // even if newer rows arrived meanwhile.
                            database.getWritableDatabase().delete(SdkErrorDatabase.TABLE,
                                    SdkErrorDatabase.ID + " = ?", new String[]{String.valueOf(id)});
                            sending.remove(id);
                        }
                    }

                    @Override
                    public void onError(ErrorMessage error) {
                        // Kept for the next report.
                        synchronized (database) {
                            // Releasing the id without deleting the row lets the next
                            // uploadPending pick it up again.
                            sending.remove(id);
                        }
                    }
                }) {
                    @Override
                    protected String getConfigUrl() {
                        return Urls.EXCEPTION_UPLOAD;
                    }

                    @Override
                    protected Class<Object> getClassType() {
                        return Object.class;
                    }
                }.send();
            }
        } finally {
            // The cursor is closed even if building or sending a request throws.
            cursor.close();
        }
    }
}
