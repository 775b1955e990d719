/* Backend stand-in (test source root): the multipart upload and the files the server serves. */
package com.evterio.douting.host;


import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * "upload" (OnairApi.DOWNLOADURL): a multipart form whose part "file" is stored and answered as
 * {"message":"upload success","url":...}; "files/NAME" serves a stored file, and for a name under
 * "media/" that was never stored, a small placeholder made here from its extension: a one-second
 * tone as WAV (.wav/.mp3), a coloured picture (.png/.jpg/.gif), an MP4 header (.mp4), a page with its name (.html) or a
 * stand-in package file (.apk).
 */
final class Files {
    private Files() {
    }

    static void register() {
        BackendServer.registerPath("upload", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Req req) {
                Object[] file = req.files.get("file");
                if (file == null) {
                    return BackendServer.obj("message", "upload failed: no file part");
                }
                Store store = BackendServer.get();
                String name = "uploads/" + store.newId() + "_" + ((String) file[0]).replaceAll("[^A-Za-z0-9._-]", "_");
                String url = store.putFile(name, (byte[]) file[1]);
                store.insert("uploads", BackendServer.obj("url", url, "userId", req.str("userId"),
                        "fileName", req.str("fileName"), "size", ((byte[]) file[1]).length));
                return BackendServer.obj("message", "upload success", "url", url);
            }
        });
        BackendServer.registerPath("files", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Req req) throws Exception {
                String name = join(req.segments, 1);
                byte[] bytes = BackendServer.get().file(name);
                if (bytes == null && name.startsWith("media/")) {
                    bytes = placeholder(name);
                    BackendServer.get().putFile(name, bytes);
                }
                if (bytes == null) {
                    throw new BackendServer.Reply(BackendServer.error("404", "no file " + name));
                }
                return new BackendServer.Raw(bytes, type(name));
            }
        });
    }

    private static String join(String[] parts, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < parts.length; i++) {
            sb.append(i > from ? "/" : "").append(parts[i]);
        }
        return sb.toString();
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".wav") || n.endsWith(".mp3")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    private static byte[] placeholder(String name) throws Exception {
        String n = name.toLowerCase();
        if (n.endsWith(".wav") || n.endsWith(".mp3")) {
            return wav();
        }
        if (n.endsWith(".html")) {
            String title = name.substring(name.lastIndexOf('/') + 1, name.length() - 5);
            return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (n.endsWith(".apk")) {
            return ("PK placeholder " + name).getBytes(StandardCharsets.UTF_8);
        }
        if (n.endsWith(".mp4")) {
            // ftyp box followed by an empty free box: a file a player recognizes as MP4.
            return "\0\0\0\u0018ftypisom\0\0\0\u0001isommp41\0\0\0\bfree".getBytes(StandardCharsets.ISO_8859_1);
        }
        String format = n.endsWith(".jpg") || n.endsWith(".jpeg") ? "jpg" : n.endsWith(".gif") ? "gif" : "png";
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? color.getRGB() : color.darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** One second of a 440 Hz tone, 8 kHz 8-bit mono PCM. */
    private static byte[] wav() {
        int rate = 8000;
        byte[] b = new byte[44 + rate];
        byte[] head = ("RIFF----WAVEfmt \u0010\0\0\0\u0001\0\u0001\0--------\u0001\0\b\0data----").getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, b, 0, 44);
        le(b, 4, 36 + rate);
        le(b, 24, rate);
        le(b, 28, rate);
        le(b, 40, rate);
        for (int i = 0; i < rate; i++) {
            b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        return b;
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    /** Splits a multipart body into the request's text fields (body) and file parts (files). */
    static void parseMultipart(BackendServer.Req req, String contentType, byte[] raw) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2; // past the boundary and its CRLF
            int next = indexOf(raw, sep, start);
            if (next < 0 || start >= raw.length) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(raw, headEnd + 4, next - 2); // drop the CRLF before the boundary
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.files.put(name, new Object[]{fileName, content});
            } else if (name != null) {
                req.body.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

}
