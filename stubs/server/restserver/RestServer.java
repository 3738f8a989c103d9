// Stand-in for the app's REST server (not on these machines): serves every endpoint the app calls
// from its own in-memory state, seeded from stubs/server/data.json. Run from the project's root.
package restserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Routes by path only (the app sends every placeholder host here): ContentManagement.svc/X,
 * Otentikasi.svc/X, webapi/X, webapi/auth/X and dokumen/X. Everything but sign-in, sign-up,
 * password reset and token refresh wants a Bearer token issued here and answers 401 without one.
 */
public final class RestServer {
    private static final String SVC = "/MobileService/ContentManagement.svc/";
    private static final String DOCUMENTS = "/dokumen/";
    private static final String DATA_FILE = "stubs/server/data.json";
    private static final long DAY = 24 * 3600 * 1000L;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] NOTIFICATION = {"NotificationId", "Title", "Summary", "Content", "ReadStatus", "CreatedAt", "FileId"};
    private static final String[] INBOX = {"BagiPakaiDokumenId", "DokumenId", "Nomor", "JenisHak", "Berakhir", "UserNamePenerima",
            "EmailPenerima", "ValidSejak", "ValidSampai", "Durasi", "Nama"};
    private static final String[] VERIFICATION = {"nationality", "name", "identityNumber", "identityType", "phoneNumber", "wilayahId"};

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Map<String, byte[]>> photoFolders = new HashMap<>();
    private JsonObject db;
    private int seq;
    private boolean verbose;

    /** Argument: the port (default 8080); binds 127.0.0.1. */
    public static void main(String[] args) throws IOException {
        RestServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println("REST server stand-in on http://127.0.0.1:" + server.port());
    }

    /** Port 0 takes a free one. */
    public static RestServer start(int port) throws IOException {
        return new RestServer(port);
    }

    private RestServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Back to the data file: tokens, uploads and every change the calls made are dropped. */
    public synchronized void reset() throws IOException {
        db = JsonParser.parseString(Files.readString(Path.of(DATA_FILE))).getAsJsonObject();
        accessTokens.clear();
        refreshTokens.clear();
        photoFolders.clear();
        seq = 0;
        // Seeded shares give their start and length in days from now.
        JsonArray seeds = db.remove("shares").getAsJsonArray();
        for (JsonObject s : all(seeds, s -> true)) {
            addShare(str(s, "BagiPakaiDokumenId"), find("certificates", "SertifikatId", str(s, "DokumenId")),
                    find("users", "UserName", str(s, "UserNamePenerima")),
                    System.currentTimeMillis() + s.get("Mulai").getAsLong() * DAY, s.get("Durasi").getAsInt());
        }
    }

    /** The live state (the data file's tree as the calls changed it), for tests to read or adjust. */
    public synchronized JsonObject data() {
        return db;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Request request = new Request(exchange);
            Object out;
            synchronized (this) {
                out = route(request);
            }
            if (out instanceof byte[]) {
                type = "application/pdf";
                body = (byte[]) out;
            } else {
                // null is the one empty reply: GetIdBerkas's "not found at this office".
                body = out == null ? new byte[0] : GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            code = f.code;
            body = GSON.toJson(obj("error", true, "message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            body = GSON.toJson(obj("error", true, "message", e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object route(Request rq) throws IOException {
        String path = rq.path;
        if (path.startsWith("/webapi/auth/")) {
            return auth(path.substring(13), rq);
        }
        JsonObject me = bearer(rq);
        if (path.startsWith(SVC)) {
            return svc(path.substring(SVC.length()), rq, me);
        } else if (path.equals("/Login/Otentikasi.svc/SubscribeNotification")) {
            return subscribe(rq, me);
        } else if (path.startsWith("/webapi/")) {
            return webapi(path.substring(8), rq, me);
        } else if (path.startsWith(DOCUMENTS)) {
            JsonObject document = find("documents", "Id", path.substring(DOCUMENTS.length()));
            if (document == null) {
                throw new Failure(404, "Dokumen tidak ditemukan");
            }
            return Files.readAllBytes(Path.of(str(document, "File")));
        }
        throw new Failure(404, "Tidak ditemukan: " + path);
    }

    // ---------------------------------------------------------------- accounts and tokens

    private JsonObject auth(String name, Request rq) {
        switch (name) {
            case "signin": {
                String[] pair = basic(rq.authorization);
                JsonObject user = find("users", "UserName", pair[0]);
                if (user == null || !pair[1].equals(str(user, "Password"))) {
                    throw new Failure(401, "Username atau kata sandi salah");
                }
                return obj("error", false, "message", null, "data", obj("authToken", token(pair[0], null),
                        "username", pair[0], "identityNumber", user.get("NomorIndukKependudukan")));
            }
            case "refresh_token": {
                // A refresh token stays valid, so two refreshes at once with the same one both work.
                String username = refreshTokens.get(rq.get("refreshToken"));
                if (username == null) {
                    throw new Failure(401, "Refresh token tidak berlaku");
                }
                return obj("error", false, "message", null, "data", token(username, rq.get("refreshToken")));
            }
            case "signup": {
                String username = rq.get("username");
                String email = rq.get("email");
                if (blank(username) || blank(email) || blank(rq.get("password"))) {
                    return reply(true, "Username, email dan kata sandi wajib diisi");
                } else if (find("users", "UserName", username) != null) {
                    return reply(true, "Username " + username + " sudah dipakai");
                } else if (find("users", "Email", email) != null) {
                    return reply(true, "Email " + email + " sudah terdaftar");
                }
                list("users").add(obj("UserName", username, "Email", email, "Password", rq.get("password"), "Nama", null,
                        "NomorIndukKependudukan", null, "TanggalBergabung", date(System.currentTimeMillis())));
                return reply(false, "Akun " + username + " berhasil dibuat, silakan masuk");
            }
            case "reset_password": {
                String email = rq.get("email");
                return find("users", "Email", email) == null ? reply(true, "Email " + email + " tidak terdaftar")
                        : reply(false, "Petunjuk atur ulang kata sandi telah dikirim ke " + email);
            }
            case "change_password": {
                JsonObject me = bearer(rq);
                if (!eq(me, "Password", rq.get("oldPassword"))) {
                    return reply(true, "Kata sandi lama salah");
                } else if (blank(rq.get("newPassword"))) {
                    return reply(true, "Kata sandi baru wajib diisi");
                }
                me.addProperty("Password", rq.get("newPassword"));
                return reply(false, "Kata sandi berhasil diubah");
            }
            default:
                throw new Failure(404, "Tidak ditemukan: " + name);
        }
    }

    private static String[] basic(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            throw new Failure(401, "Username atau kata sandi salah");
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.ISO_8859_1);
        int colon = pair.indexOf(':');
        if (colon < 0) {
            throw new Failure(401, "Username atau kata sandi salah");
        }
        return new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
    }

    private JsonObject token(String username, String refreshToken) {
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, username);
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, username);
        }
        return obj("tokenType", "Bearer", "accessToken", accessToken, "refreshToken", refreshToken, "expiresIn", 3600);
    }

    private JsonObject bearer(Request rq) {
        String authorization = rq.authorization;
        String username = authorization != null && authorization.startsWith("Bearer ")
                ? accessTokens.get(authorization.substring(7)) : null;
        if (username == null) {
            throw new Failure(401, "Token tidak berlaku");
        }
        return find("users", "UserName", username);
    }

    private JsonObject subscribe(Request rq, JsonObject me) {
        String username = rq.get("username");
        if (blank(rq.get("player_id")) || !eq(me, "UserName", username)) {
            return status(false, "Langganan notifikasi ditolak");
        }
        JsonObject subscription = find("subscriptions", "UserName", username);
        if (subscription == null) {
            list("subscriptions").add(subscription = obj("UserName", username));
        }
        subscription.addProperty("PlayerId", rq.get("player_id"));
        return status(true, "Langganan notifikasi tersimpan");
    }

    // ---------------------------------------------------------------- webapi

    private JsonObject webapi(String name, Request rq, JsonObject me) {
        JsonObject regions = db.getAsJsonObject("commonRegions");
        switch (name) {
            case "updater": {
                JsonObject offer = db.getAsJsonObject("updater");
                boolean newer = newer(str(offer, "newAppVersion"), rq.get("currentAppVersion"));
                return obj("error", false, "message", null, "data", newer ? offer : null);
            }
            case "common/provinsi":
                return regions(regions.getAsJsonArray("provinsi"), null);
            case "common/kabupatenkota":
                return regions(regions.getAsJsonArray("kabupatenkota"), rq.get("provinsiId"));
            case "common/kecamatan":
                return regions(regions.getAsJsonArray("kecamatan"), rq.get("kabupatenkotaId"));
            case "common/kelurahan":
                return regions(regions.getAsJsonArray("kelurahan"), rq.get("kecamatanId"));
            case "account/verification_request": {
                for (String field : VERIFICATION) {
                    if (blank(rq.get(field))) {
                        return reply(true, "Data " + field + " wajib diisi");
                    }
                }
                JsonObject holder = find("users", "NomorIndukKependudukan", rq.get("identityNumber"));
                if (rq.files.size() < 2) {
                    return reply(true, "Foto diri dan foto kartu identitas wajib dilampirkan");
                } else if (all(regions.getAsJsonArray("kelurahan"), r -> eq(r, "wilayahId", rq.get("wilayahId"))).isEmpty()) {
                    return reply(true, "Kelurahan tidak dikenal");
                } else if (holder != null && holder != me) {
                    return reply(true, "Nomor identitas sudah terdaftar pada akun lain");
                }
                // The code would go out by SMS; here the reply carries it.
                String code = String.format("%06d", random.nextInt(1000000));
                JsonObject request = obj("UserName", str(me, "UserName"), "Kode", code, "Foto", rq.files.size());
                for (String field : VERIFICATION) {
                    request.addProperty(field, rq.get(field));
                }
                list("verifications").add(request);
                return reply(false, "Permintaan verifikasi terkirim. Kode verifikasi Anda: " + code);
            }
            default:
                throw new Failure(404, "Tidak ditemukan: " + name);
        }
    }

    /** Compares dotted version numbers; an unknown current version is never older. */
    private static boolean newer(String offered, String current) {
        if (offered == null || current == null || !current.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        String[] o = offered.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(o.length, c.length); i++) {
            int d = Integer.compare(i < o.length ? Integer.parseInt(o[i]) : 0, i < c.length ? Integer.parseInt(c[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static JsonObject regions(JsonArray level, String parentId) {
        JsonArray data = array(all(level, r -> parentId == null ? !r.has("indukId") : eq(r, "indukId", parentId)),
                r -> pick(r, "wilayahId", "namaWilayah"));
        return obj("error", false, "message", null, "data", data);
    }

    // ---------------------------------------------------------------- ContentManagement.svc

    private JsonElement svc(String name, Request rq, JsonObject me) {
        String id = rq.get("id");
        String myNik = str(me, "NomorIndukKependudukan");
        switch (name) {
            case "Berkas":
                return array(all("files", f -> eq(f, "Nik", rq.get("nik"))), f -> {
                    JsonObject row = pick(f, "BerkasidId", "Nomor", "Tahun", "NamaProsedur", "TanggalDibuat");
                    row.add("TipeKantorId", office(f).get("TipeKantorId"));
                    return row;
                });
            case "GetIdBerkas": {
                JsonObject office = find("offices", "KantorId", rq.get("kantorid"));
                if (office == null || !eq(office, "TipeKantorId", rq.get("tipekantorid"))) {
                    return JsonNull.INSTANCE;
                }
                for (JsonObject f : all("files", f -> eq(f, "KantorId", rq.get("kantorid"))
                        && eq(f, "Nomor", trim(rq.get("nomor"))) && eq(f, "Tahun", trim(rq.get("tahun"))))) {
                    return obj("BerkasidId", str(f, "BerkasidId"));
                }
                return null;
            }
            case "GetInfoBerkas":
            case "GetBerkasInfo": {
                JsonObject f = find("files", "BerkasidId", id);
                String officeType = rq.get("tipekantorid");
                if (f == null || officeType != null && !eq(office(f), "TipeKantorId", officeType)) {
                    throw new Failure(404, "Berkas tidak ditemukan");
                }
                JsonObject detail = pick(f, "BerkasidId", "Nomor", "Tahun", "NamaPemilik", "TanggalDibuat", "TanggalSelesai",
                        "NamaPegawai", "NamaProfile", "Biaya", "NamaProsedur", "EkspedisiBerkas", "Parapihak");
                detail.add("Kantor", pick(office(f), "KantorId", "Nama", "Alamat", "Telp", "Fax", "Email"));
                return detail;
            }
            case "InfoUlasanBerkas":
            case "InfoUlasanSertifikat": {
                List<JsonObject> reviews = all(name.endsWith("Berkas") ? "fileReviews" : "certReviews", r -> eq(r, "Id", id));
                Collections.reverse(reviews);
                return obj("List", page(reviews, rq, "Ulasan", "Rating", "Tanggal"));
            }
            case "PostingUlasanBerkas":
            case "PostingUlasanSertifikat": {
                boolean file = name.endsWith("Berkas");
                int rating = rq.getInt("rating", 0);
                if (find(file ? "files" : "certificates", file ? "BerkasidId" : "SertifikatId", id) == null) {
                    return status(false, "Data tidak ditemukan");
                } else if (rating < 1 || rating > 5 || blank(rq.get("feedback"))) {
                    return status(false, "Nilai 1 sampai 5 dan ulasan wajib diisi");
                }
                list(file ? "fileReviews" : "certReviews").add(obj("Id", id, "Nik", rq.get("nik"), "Ulasan", rq.get("feedback"),
                        "Rating", rating, "Tanggal", date(System.currentTimeMillis())));
                return status(true, "Ulasan terkirim");
            }
            case "TanyaJawabBerkas":
                return obj("List", page(thread(id, rq.get("nik")), rq, "Komentar", "Tanggal", "NamaPengirim", "DariPetugas"));
            case "TanyaBerkas": {
                if (find("files", "BerkasidId", id) == null) {
                    return status(false, "Berkas tidak ditemukan");
                } else if (blank(rq.get("nik"))) {
                    return status(false, "Akun belum terverifikasi");
                } else if (blank(rq.get("comment"))) {
                    return status(false, "Pertanyaan wajib diisi");
                }
                String sender = str(me, "Nama") != null ? str(me, "Nama") : str(me, "UserName");
                list("discussions").add(obj("BerkasidId", id, "Nik", rq.get("nik"), "Komentar", rq.get("comment"),
                        "Tanggal", date(System.currentTimeMillis()), "NamaPengirim", sender, "DariPetugas", false));
                return status(true, "Pertanyaan terkirim");
            }
            case "StatusTanyaBerkas": {
                // "Y" once the staff answered the last question of this person's thread, else "T".
                List<JsonObject> thread = thread(id, rq.get("nik"));
                JsonObject last = thread.isEmpty() ? null : thread.get(thread.size() - 1);
                boolean answered = last != null && last.get("DariPetugas").getAsBoolean();
                return obj("StatusDijawab", answered ? "Y" : "T", "ResponseDate", answered ? last.get("Tanggal") : null,
                        "ServerStatus", "OK");
            }
            case "Kantah":
            case "Kantor":
                return array(all("offices", o -> (name.equals("Kantor") || eq(o, "TipeKantorId", "2")) && named(o, rq)),
                        o -> pick(o, "KantorId", "TipeKantorId", "Nama", "Alamat"));
            case "Wilayah":
                return array(all("regions", r -> eq(r, "KantorId", rq.get("kantorid")) && named(r, rq)),
                        r -> pick(r, "WilayahId", "Kode", "Nama"));
            case "GetDaftarLayanan":
                return list("services");
            case "GetNotification": {
                List<JsonObject> mine = all("notifications", n -> eq(n, "UserName", rq.get("username")));
                long unread = mine.stream().filter(n -> !eq(n, "ReadStatus", "T")).count();
                return obj("ContentCount", unread, "PushContent", page(mine, rq, NOTIFICATION));
            }
            case "GetDetailNotification":
            case "NotificationWasRead": {
                JsonObject n = find("notifications", "NotificationId", rq.get("notifid"));
                boolean found = n != null && eq(n, "UserName", str(me, "UserName"));
                if (name.equals("NotificationWasRead") && found) {
                    n.addProperty("ReadStatus", "T");
                    return status(true, "Notifikasi sudah dibaca");
                } else if (found) {
                    return pick(n, NOTIFICATION);
                } else if (name.equals("NotificationWasRead")) {
                    return status(false, "Notifikasi tidak ditemukan");
                }
                throw new Failure(404, "Notifikasi tidak ditemukan");
            }
            case "VerifyUser": {
                List<JsonObject> requests = all("verifications", v -> eq(v, "UserName", rq.get("username"))
                        && eq(v, "Kode", rq.get("kodeverifikasi")));
                if (requests.isEmpty() || !eq(me, "UserName", rq.get("username"))) {
                    return status(false, "Kode verifikasi salah");
                }
                JsonObject request = requests.get(0);
                me.addProperty("NomorIndukKependudukan", str(request, "identityNumber"));
                me.addProperty("Nama", str(request, "name"));
                all("verifications", v -> eq(v, "UserName", str(me, "UserName"))).forEach(list("verifications")::remove);
                return status(true, "Akun berhasil diverifikasi");
            }
            case "SertifikatTanah":
                return array(all("certificates", c -> eq(c, "Nik", rq.get("nik"))),
                        c -> pick(c, "SertifikatId", "Nomor", "JenisHak", "ValidSejak"));
            case "SertifikatHutang":
                return array(all("certificates", c -> eq(c, "Nik", rq.get("nik")) && c.has("HakTanggungan")), c -> {
                    JsonObject collateral = pick(c.getAsJsonObject("HakTanggungan"), "Nomor", "ValidSejak");
                    collateral.add("SertifikatId", c.get("SertifikatId"));
                    return collateral;
                });
            case "GetInfoSertifikat": {
                String certId = rq.get("sertifikatid");
                JsonObject c = find("certificates", "SertifikatId", certId);
                if (c == null) {
                    throw new Failure(404, "Sertifikat tidak ditemukan");
                } else if (!eq(c, "Nik", myNik) && all("shares", s -> eq(s, "DokumenId", certId)
                        && eq(s, "UserNamePenerima", str(me, "UserName")) && active(s)).isEmpty()) {
                    throw new Failure(403, "Sertifikat tidak dibagikan kepada Anda");
                }
                JsonObject detail = pick(c, "SertifikatId", "Nomor", "JenisHak", "ValidSejak", "ValidSampai", "BerakhirHak",
                        "Wilayah", "Persil", "PemilikPertama", "SuratUkur", "CatatanPendaftaran");
                JsonArray offices = new JsonArray();
                offices.add(pick(office(c), "KantorId", "TipeKantorId", "Nama", "Alamat"));
                detail.add("Kantah", offices);
                return detail;
            }
            case "KotakKeluarSertifikat": {
                // An expired share gives no access and is not counted, but stays listed (the app marks
                // it expired) in both boxes until the owner deletes it.
                List<JsonObject> shares = all("shares", s -> eq(s, "DokumenId", rq.get("sertifikatid")) && eq(s, "Nik", rq.get("nik")));
                return obj("Count", shares.stream().filter(RestServer::active).count(),
                        "List", page(shares, rq, "BagiPakaiDokumenId", "UserNamePenerima", "Berakhir"));
            }
            case "KotakMasukSertifikat":
                return obj("List", page(all("shares", s -> eq(s, "UserNamePenerima", rq.get("username"))), rq, INBOX));
            case "PratinjauPengguna": {
                JsonObject user = find("users", "UserName", rq.get("username"));
                return user == null
                        ? obj("Status", false, "Message", "Pengguna " + rq.get("username") + " tidak ditemukan", "Data", null)
                        : obj("Status", true, "Message", null,
                        "Data", pick(user, "Nama", "UserName", "Email", "NomorIndukKependudukan", "TanggalBergabung"));
            }
            case "BagiSertifikat": {
                JsonObject c = find("certificates", "SertifikatId", rq.get("sertifikatId"));
                JsonObject to = find("users", "UserName", rq.get("recipientUsername"));
                int days = rq.getInt("duration", 0);
                if (c == null || !eq(c, "Nik", rq.get("nik")) || !eq(c, "Nik", myNik)) {
                    return status(false, "Sertifikat bukan milik Anda");
                } else if (to == null || !eq(to, "Email", rq.get("recipientEmail"))) {
                    return status(false, "Pengguna penerima tidak ditemukan");
                } else if (to == me) {
                    return status(false, "Sertifikat tidak dapat dibagikan kepada diri sendiri");
                } else if (days < 1) {
                    return status(false, "Lama berbagi minimal satu hari");
                }
                addShare("BP-" + (++seq), c, to, System.currentTimeMillis(), days);
                return status(true, "Sertifikat dibagikan kepada " + str(to, "UserName") + " selama " + days + " hari");
            }
            case "HapusKotakKeluar": {
                JsonObject share = find("shares", "BagiPakaiDokumenId", id);
                if (share == null || !eq(share, "Nik", myNik)) {
                    return status(false, "Data berbagi tidak ditemukan");
                }
                list("shares").remove(share);
                return status(true, "Berbagi sertifikat dihapus");
            }
            case "UploadGambar2": {
                if (rq.files.isEmpty() || !rq.files.keySet().stream().allMatch(k -> k.matches("data\\d+"))) {
                    return status(false, "Tidak ada foto");
                }
                String folder = "FOTO-" + (++seq);
                photoFolders.put(folder, new LinkedHashMap<>(rq.files));
                JsonObject reply = status(true, rq.files.size() + " foto tersimpan");
                reply.addProperty("Folder", folder);
                return reply;
            }
            case "UploadBukuTanah": {
                JsonObject report = rq.json();
                String error = checkReport(report);
                if (error != null) {
                    return status(false, error);
                }
                list("reports").add(report);
                return status(true, "Laporan sertifikat terkirim");
            }
            case "UploadPersil": {
                JsonObject feature = rq.json();
                JsonObject geometry = feature.getAsJsonObject("geometry");
                String error = feature.has("properties") ? checkReport(feature.getAsJsonObject("properties"))
                        : "Data bidang tidak lengkap";
                if (error == null) {
                    error = checkRing(geometry);
                }
                if (error != null) {
                    return status(false, error);
                }
                list("plots").add(feature);
                return status(true, "Data bidang terkirim");
            }
            case "GetPersilId": {
                // The right's digit is the 9th character of the certificate number, the number its last five.
                String type = rq.get("jenishak");
                String number = rq.get("nomorhak");
                for (JsonObject c : all("certificates", c -> str(c, "Nomor").length() > 8 && number != null && number.length() == 5
                        && str(c, "Nomor").substring(8, 9).equals(type) && str(c, "Nomor").endsWith(number)
                        && !all(c.getAsJsonArray("Wilayah"), r -> eq(r, "TipeWilayah", "Kelurahan")
                        && eq(r, "WilayahId", rq.get("wilayahid"))).isEmpty())) {
                    JsonArray parcels = c.getAsJsonArray("Persil");
                    return parcels.size() > 0 ? parcels.get(0) : obj("PersilId", null);
                }
                return obj("PersilId", null);
            }
            case "GetParcelBoundaryById":
                return featureCollection(array(all("parcels", f -> eq(f.getAsJsonObject("properties"), "PERSILID",
                        rq.get("persilid"))), f -> f));
            case "GetParcelsBoundaryByEnvelope": {
                String[] box = rq.get("boundingbox").split(",");
                double[] b = new double[4];
                for (int i = 0; i < 4; i++) {
                    b[i] = Double.parseDouble(box[i].trim());
                }
                JsonArray features = new JsonArray();
                for (JsonObject f : all("parcels", f -> true)) {
                    double[] e = extent(f.getAsJsonObject("geometry").get("coordinates"),
                            new double[]{Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE});
                    boolean intersects = e[0] <= b[2] && e[2] >= b[0] && e[1] <= b[3] && e[3] >= b[1];
                    if (intersects && features.size() < rq.getInt("maxfeature", 500)) {
                        features.add(f);
                    }
                }
                return featureCollection(features);
            }
            default:
                throw new Failure(404, "Tidak ditemukan: " + name);
        }
    }

    private List<JsonObject> thread(String fileId, String nik) {
        return all("discussions", d -> eq(d, "BerkasidId", fileId) && eq(d, "Nik", nik));
    }

    private void addShare(String id, JsonObject c, JsonObject to, long start, int days) {
        long end = start + days * DAY;
        JsonObject owner = find("users", "NomorIndukKependudukan", str(c, "Nik"));
        list("shares").add(obj("BagiPakaiDokumenId", id, "DokumenId", str(c, "SertifikatId"), "Nomor", str(c, "Nomor"),
                "JenisHak", str(c, "JenisHak"), "Nama", str(owner, "Nama"), "Nik", str(c, "Nik"),
                "UserNamePenerima", str(to, "UserName"), "EmailPenerima", str(to, "Email"), "ValidSejak", date(start),
                "ValidSampai", date(end), "Berakhir", date(end), "Durasi", days, "BerakhirMs", end));
    }

    private static boolean active(JsonObject share) {
        return share.get("BerakhirMs").getAsLong() > System.currentTimeMillis();
    }

    /** The checks a plot's properties and an unregistered-certificate report share. */
    private String checkReport(JsonObject report) {
        JsonObject region = find("regions", "WilayahId", str(report, "WilayahId"));
        String number = str(report, "NomorHak");
        if (!photoFolders.containsKey(str(report, "FolderFoto"))) {
            return "Folder foto tidak ditemukan";
        } else if (find("offices", "KantorId", str(report, "KantorId")) == null) {
            return "Kantor tidak dikenal";
        } else if (!eq(region, "KantorId", str(report, "KantorId"))) {
            return "Wilayah tidak ada di kantor itu";
        } else if (blank(str(report, "JenisHakId"))) {
            return "Jenis hak wajib diisi";
        } else if (number == null || number.length() != 5) {
            return "Nomor hak harus lima karakter";
        }
        return null;
    }

    private static String checkRing(JsonObject geometry) {
        if (geometry == null || !eq(geometry, "type", "Polygon")) {
            return "Bidang harus berupa poligon";
        }
        JsonArray ring = geometry.getAsJsonArray("coordinates").get(0).getAsJsonArray();
        HashSet<JsonElement> points = new HashSet<>();
        ring.forEach(points::add);
        if (ring.size() < 4 || !ring.get(0).equals(ring.get(ring.size() - 1)) || points.size() < 3) {
            return "Poligon harus tertutup dan punya sedikitnya tiga titik";
        }
        return null;
    }

    /** minLon, minLat, maxLon, maxLat of any nesting of [lon, lat] positions. */
    private static double[] extent(JsonElement coordinates, double[] e) {
        JsonArray a = coordinates.getAsJsonArray();
        if (a.size() > 1 && a.get(0).isJsonPrimitive()) {
            e[0] = Math.min(e[0], a.get(0).getAsDouble());
            e[1] = Math.min(e[1], a.get(1).getAsDouble());
            e[2] = Math.max(e[2], a.get(0).getAsDouble());
            e[3] = Math.max(e[3], a.get(1).getAsDouble());
        } else {
            a.forEach(x -> extent(x, e));
        }
        return e;
    }

    private static JsonObject featureCollection(JsonArray features) {
        return obj("type", "FeatureCollection", "features", features);
    }

    // ---------------------------------------------------------------- state and JSON helpers

    private JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String name, String key, String value) {
        List<JsonObject> found = all(name, o -> eq(o, key, value));
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject office(JsonObject withOfficeId) {
        return find("offices", "KantorId", str(withOfficeId, "KantorId"));
    }

    private List<JsonObject> all(String name, Predicate<JsonObject> test) {
        return all(list(name), test);
    }

    private static List<JsonObject> all(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The items from "start"; a "limit" of 0 or none means all the rest. */
    private static JsonArray page(List<JsonObject> items, Request rq, String... keys) {
        int start = Math.min(rq.getInt("start", 0), items.size());
        int limit = rq.getInt("limit", 0);
        int end = limit <= 0 ? items.size() : Math.min(items.size(), start + limit);
        return array(items.subList(start, end), o -> pick(o, keys));
    }

    private static JsonArray array(List<JsonObject> items, Function<JsonObject, JsonElement> map) {
        JsonArray out = new JsonArray();
        items.forEach(o -> out.add(map.apply(o)));
        return out;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                out.add(key, o.get(key));
            }
        }
        return out;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject status(boolean ok, String message) {
        return obj("Status", ok, "Message", message);
    }

    private static JsonObject reply(boolean error, String message) {
        return obj("error", error, "message", message);
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private static boolean named(JsonObject o, Request rq) {
        String name = rq.get("nama");
        return name == null || str(o, "Nama").toLowerCase().contains(name.toLowerCase());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
        return format.format(millis);
    }

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
