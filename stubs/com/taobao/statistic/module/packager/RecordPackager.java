/*
 * Stand-in for the usertrack statistics SDK's RecordPackager (the SDK is not served by any
 * registry): packs the records of the given keys into one upload, the JSON
 * {"delay":bool,"records":{key:record}}, gzipped when asked; releasing a package that the server
 * took deletes its records.
 */
package com.taobao.statistic.module.packager;

import com.taobao.statistic.core.ExtraParams;
import com.taobao.statistic.core.TaskConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class RecordPackager {
    private final TaskConfig config;
    private final ExtraParams params;

    public RecordPackager(TaskConfig config, ExtraParams params) {
        this.config = config;
        this.params = params;
    }

    /** Null when none of the keys has a record. */
    public RecordPackage createPackage(boolean compress, List<String> keys) {
        try {
            JSONObject records = new JSONObject();
            for (String key : keys) {
                File record = new File(config.getRecordDir(), key);
                if (record.isFile()) {
                    records.put(key, new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8));
                }
            }
            if (records.length() == 0) {
                return null;
            }
            JSONObject upload = new JSONObject();
            upload.put("delay", params != null && params.isDelay());
            upload.put("records", records);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (OutputStream out = compress ? new GZIPOutputStream(bytes) : bytes) {
                out.write(upload.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new RecordPackage(bytes.toByteArray(), new ArrayList<>(keys));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void releasePackage(RecordPackage recordPackage) {
        for (String key : recordPackage.handlers) {
            new File(config.getRecordDir(), key).delete();
        }
        recordPackage.data = null;
        recordPackage.handlers = null;
    }

    public static class RecordPackage {
        private byte[] data;
        private List<String> handlers;

        RecordPackage(byte[] data, List<String> handlers) {
            this.data = data;
            this.handlers = handlers;
        }

        public byte[] getData() {
            return data;
        }

        public List<String> getHandlers() {
            return handlers;
        }
    }
}
