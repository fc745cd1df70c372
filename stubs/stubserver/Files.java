// Part of the stand-in for the app's server: files uploaded (avatars, ID-card and licence
// photos), downloaded by resource id and deleted; catalogue pictures drawn as small PNGs; the
// app-version answer and the apk it points to.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

    static final class Upload {
        int id, owner;
        String fileType, fileName;
        byte[] bytes;
    }

    /** Where the version answer points; the app puts "http://" before it. */
    static final String APK_URL = "203.0.113.10/app/download/SybeVik.apk";

    private final AppServer server;
    final Map<Integer, Upload> uploads = new LinkedHashMap<>();
    private final Set<String> pictures = new HashSet<>();
    private int nextId = 1;
    private int versionCode;
    private String versionName, description;

    Files(AppServer server) {
        this.server = server;
        Catalogue.Data d = server.catalogue.data;
        for (Catalogue.Brand b : d.brands) pictures.add(b.logo);
        for (Catalogue.Banner b : d.banners) pictures.add(b.image);
        for (Catalogue.Style s : d.styles) pictures.addAll(s.pictures);
        reset();
    }

    void reset() {
        uploads.clear();
        nextId = 1;
        publish(1, "1.0", "");
    }

    /** Stores a picture as an upload of a user would; returns its resource id. */
    int add(int owner, String fileType) {
        Upload f = new Upload();
        f.id = nextId++;
        f.owner = owner;
        f.fileType = fileType;
        f.fileName = "IMG_" + f.id + ".png";
        f.bytes = png(fileType + f.id);
        uploads.put(f.id, f);
        return f.id;
    }

    void publish(int code, String name, String text) {
        versionCode = code;
        versionName = name;
        description = text;
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("file/upload/file", this::upload);
        r.put("file/download/file", this::download);
        r.put("file/delete", this::delete);
        r.put("app/get/version", this::version);
        r.put("download/SybeVik.apk", q -> new AppServer.Resp(200, "application/vnd.android.package-archive", apk()));
    }

    /** Multipart: objId, fileType and one file part. The reply is read as bytes, so it is kept ASCII. */
    private Object upload(Req q) {
        Accounts.User u = server.accounts.of(q, "objId");
        Map<String, Object> out;
        if (u == null) {
            out = AppServer.fail(-400, "user not found");
        } else if (q.fileBytes.isEmpty() || q.fileBytes.get(0).length == 0) {
            out = AppServer.fail(-201, "no file");
        } else {
            Upload f = new Upload();
            f.id = nextId++;
            f.owner = u.id;
            f.fileType = q.get("fileType") == null ? "" : q.get("fileType");
            f.fileName = q.fileNames.get(0);
            f.bytes = q.fileBytes.get(0);
            uploads.put(f.id, f);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("resourceId", f.id);
            d.put("fileType", f.fileType);
            d.put("fileName", f.fileName);
            out = AppServer.ok(d);
        }
        StringBuilder sb = new StringBuilder();
        for (char c : AppServer.GSON.toJson(out).toCharArray()) {
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return new AppServer.Resp(200, "application/json", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private Object download(Req q) {
        String id = q.get("resourceId");
        Upload f = uploads.get(q.getInt("resourceId", -1));
        if (f != null) {
            String name = f.fileName.toLowerCase();
            return new AppServer.Resp(200, name.endsWith(".png") ? "image/png" : "image/jpeg", f.bytes);
        }
        if (id != null && pictures.contains(id)) return new AppServer.Resp(200, "image/png", png(id));
        return new AppServer.Resp(404, "text/plain", new byte[0]);
    }

    private Object delete(Req q) {
        Accounts.User u = server.accounts.of(q, "objId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        String ids = q.get("fileInfoItemIds");
        if (ids == null) return AppServer.fail(-201, "参数填写错误");
        for (String s : ids.split(",")) {
            Upload f = uploads.get(Req.parseInt(s));
            if (f == null || f.owner != u.id) return AppServer.fail(-401, "文件不存在");
        }
        for (String s : ids.split(",")) uploads.remove(Req.parseInt(s));
        return AppServer.ok();
    }

    private Object version(Req q) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", versionCode);
        d.put("objId", 1);
        d.put("versionCode", String.valueOf(versionCode));
        d.put("versionName", versionName);
        d.put("url", APK_URL);
        d.put("description", description);
        d.put("createTime", Catalogue.CREATED);
        d.put("updateTime", AppServer.now());
        return AppServer.ok(d);
    }

    /** A small zip standing for the published apk. */
    private byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((versionCode + " " + versionName + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 120x90 PNG in one colour worked out from the picture id. */
    static byte[] png(String id) {
        int w = 120, h = 90;
        int hash = id.hashCode() * 0x9E3779B1;
        int r = 64 + (hash & 0x7f), g = 64 + ((hash >> 8) & 0x7f), b = 64 + ((hash >> 16) & 0x7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) r;
                    row[2 + x * 3] = (byte) g;
                    row[3 + x * 3] = (byte) b;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
            chunk(png, "IHDR", ihdr);
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
