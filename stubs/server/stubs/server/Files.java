/*
 * The stand-in's virtual disk: per company, the folders the user makes and the files uploaded to
 * them, kept in memory with their bytes. The root also shows one system folder for each kind of
 * document that files can belong to (id -1, addressed by its code), listing the files attached
 * to documents of that kind. Uploads are refused once the company's stored bytes would pass the
 * basic plan's free quota.
 */
package stubs.server;

import static stubs.server.StubServer.data;
import static stubs.server.StubServer.error;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

final class Files {

    /** The free space of the basic plan, in bytes. */
    static final long BASIC_PLAN_QUOTA = 500L * 1024 * 1024;
    private static final int PAGE_SIZE = 50;

    /** The system folders: code, name and the dependency type of the files they hold. */
    private static final String[][] SYSTEM_FOLDERS = {
            {"Invoices", "Facturas", "Invoice"},
            {"Expenses", "Gastos", "Expense"},
            {"Estimates", "Presupuestos", "Presupuesto"},
            {"DeliveryNotes", "Albaranes", "DeliveryNote"},
            {"Entities", "Contactos", "Entity"}};

    static final class Entry {
        long id;
        long companyId;
        /** The folder it is in: 0 for the root or a system folder. */
        long parentId;
        /** The system folder it is in, or null. */
        String systemCode;
        boolean folder;
        String name;
        byte[] content;
        String date;
        String dependencyType = "None";
        String dependencySubType;
        String dependencyNumber;
        Long dependencyId;
        /** A photo certified for the tax agency (AEAT) with its document. */
        boolean aeatApproved;
    }

    private final StubServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<Long, Entry> entries = new LinkedHashMap<>();
    private long lastId;
    private final Map<Long, Long> quotas = new LinkedHashMap<>();

    Files(StubServer server) {
        this.server = server;
        server.route("GET", "files", request -> list(request, 0, null));
        server.route("GET", "files/folder/([^/]+)", request -> list(request, folderId(request), systemCode(request)));
        server.route("POST", "files/folder", this::createFolder);
        server.route("POST", "files/upload", request -> upload(request, 0, null));
        server.route("POST", "files/folder/([^/]+)/upload", request -> upload(request, folderId(request), systemCode(request)));
        server.route("GET", "files/(\\d+)", this::get);
        server.route("GET", "files/(\\d+)/download", this::download);
        server.route("DELETE", "files/([^/]+)", this::delete);
    }

    private static long folderId(StubServer.Request request) {
        String folder = request.path.group(1);
        return folder.matches("\\d+") ? Long.parseLong(folder) : 0;
    }

    private static String systemCode(StubServer.Request request) {
        String folder = request.path.group(1);
        return folder.matches("\\d+") ? null : folder;
    }

    /** With milliseconds, so that files stored within one second still list newest first. */
    private static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
    }

    private static String[] systemFolder(String code) {
        for (String[] folder : SYSTEM_FOLDERS) {
            if (folder[0].equals(code)) {
                return folder;
            }
        }
        return null;
    }

    private static StubServer.Reply unauthorized() {
        return error(401, "Api_Unauthorized", "La sesión no es válida o ha caducado.");
    }

    private static StubServer.Reply notFound() {
        return error(404, "VirtualDisk_NotFound", "El fichero o la carpeta no existe.");
    }

    /** The company's folder with that id, or null; 0 (the root) is no folder. */
    private Entry folder(long companyId, long id) {
        Entry entry = entries.get(id);
        return entry != null && entry.folder && entry.companyId == companyId ? entry : null;
    }

    private long used(long companyId) {
        long used = 0;
        for (Entry entry : entries.values()) {
            if (entry.companyId == companyId && !entry.folder) {
                used += entry.content.length;
            }
        }
        return used;
    }

    private Entry store(long companyId, long parentId, String systemCode, String name, byte[] content) {
        Entry entry = new Entry();
        entry.id = ++lastId;
        entry.companyId = companyId;
        entry.parentId = parentId;
        entry.systemCode = systemCode;
        entry.folder = content == null;
        entry.name = name;
        entry.content = content;
        entry.date = now();
        entries.put(entry.id, entry);
        return entry;
    }

    private static Map<String, Object> json(Entry entry) {
        Map<String, Object> file = new LinkedHashMap<>();
        int dot = entry.folder ? -1 : entry.name.lastIndexOf('.');
        file.put("id", entry.id);
        file.put("filename", dot > 0 ? entry.name.substring(0, dot) : entry.name);
        file.put("extension", dot > 0 ? entry.name.substring(dot + 1) : "");
        file.put("parentId", entry.parentId);
        file.put("type", entry.folder ? "Folder" : "File");
        file.put("size", entry.folder ? 0 : entry.content.length);
        file.put("date", entry.date);
        file.put("displayFullFilename", entry.name);
        file.put("dependencyType", entry.dependencyType);
        file.put("dependencySubType", entry.dependencySubType);
        file.put("dependencyNumber", entry.dependencyNumber);
        file.put("dependencyId", entry.dependencyId);
        file.put("isAeatApproved", entry.aeatApproved);
        file.put("isAeatApprovedOriginal", entry.aeatApproved);
        file.put("canBeModified", true);
        return file;
    }

    private static Map<String, Object> json(String[] systemFolder) {
        Map<String, Object> folder = new LinkedHashMap<>();
        folder.put("id", -1);
        folder.put("filename", systemFolder[1]);
        folder.put("parentId", 0);
        folder.put("type", "Folder");
        folder.put("size", 0);
        folder.put("date", "2000-01-01T00:00:00");
        folder.put("code", systemFolder[0]);
        folder.put("displayFullFilename", systemFolder[1]);
        folder.put("isAeatApproved", false);
        folder.put("isAeatApprovedOriginal", false);
        folder.put("canBeModified", false);
        return folder;
    }

    // ---- files, files/folder/{id or code}?startIndex: a page of 50 from startIndex

    private synchronized StubServer.Reply list(StubServer.Request request, long parentId, String systemCode) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        if (systemCode != null ? systemFolder(systemCode) == null : parentId != 0 && folder(companyId, parentId) == null) {
            return notFound();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        if (parentId == 0 && systemCode == null) {
            for (String[] folder : SYSTEM_FOLDERS) {
                items.add(json(folder));
            }
        }
        for (Entry entry : entries.values()) {
            boolean inSystemFolder = systemCode != null && systemCode.equals(entry.systemCode);
            boolean inFolder = systemCode == null && entry.systemCode == null && entry.parentId == parentId;
            if (entry.companyId == companyId && (inSystemFolder || inFolder)) {
                items.add(json(entry));
            }
        }
        int start = (int) Math.min(Long.parseLong(request.query().getOrDefault("startIndex", "0")), items.size());
        return Accounts.list(items.subList(start, Math.min(start + PAGE_SIZE, items.size())));
    }

    // ---- files/folder {"name","parentId"} (0 = the root)

    private synchronized StubServer.Reply createFolder(StubServer.Request request) throws IOException {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Map<?, ?> body = mapper.readValue(request.body, Map.class);
        long parentId = body.get("parentId") == null ? 0 : ((Number) body.get("parentId")).longValue();
        if (parentId != 0 && folder(companyId, parentId) == null) {
            return notFound();
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("data", json(store(companyId, parentId, null, String.valueOf(body.get("name")), null)));
        return data(response);
    }

    // ---- files/upload, files/folder/{id or code}/upload: multipart, one file part named "filename"

    private synchronized StubServer.Reply upload(StubServer.Request request, long parentId, String systemCode) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        if (systemCode != null ? systemFolder(systemCode) == null : parentId != 0 && folder(companyId, parentId) == null) {
            return notFound();
        }
        StubServer.Part file = filePart(request);
        StubServer.Reply refused = refusal(companyId, file);
        return refused != null ? refused : data(json(store(companyId, parentId, systemCode, file.filename, file.content)));
    }

    /** The request's file part, named "filename", or null. */
    private static StubServer.Part filePart(StubServer.Request request) {
        StubServer.Part file = null;
        for (StubServer.Part part : request.parts()) {
            if ("filename".equals(part.name) && part.filename != null) {
                file = part;
            }
        }
        return file;
    }

    /** Why the file can't be stored (none was sent, or the disk would pass its quota), or null. */
    private StubServer.Reply refusal(long companyId, StubServer.Part file) {
        if (file == null) {
            return error(400, "VirtualDisk_NoFile", "No se ha recibido ningún fichero.");
        }
        if (used(companyId) + file.content.length > quotas.getOrDefault(companyId, BASIC_PLAN_QUOTA)) {
            return error(400, "VirtualDisk_MaxLimitReached", "Se ha alcanzado el límite de espacio del disco virtual.");
        }
        return null;
    }

    /**
     * A document's attachment upload (multipart, one file part named "filename"): the file is
     * stored as attached to it, unless the disk would pass its quota.
     */
    synchronized StubServer.Reply uploadAttachment(StubServer.Request request, long companyId, String dependencyType,
                                                   String dependencySubType, long dependencyId, String dependencyNumber) {
        StubServer.Part file = filePart(request);
        StubServer.Reply refused = refusal(companyId, file);
        return refused != null ? refused
                : data(attach(companyId, dependencyType, dependencySubType, dependencyId, dependencyNumber, file.filename, file.content));
    }

    /** The files attached to a document, as a list reply from the query's startIndex. */
    synchronized StubServer.Reply attachments(StubServer.Request request, long companyId, String dependencyType, long dependencyId) {
        List<Map<String, Object>> items = attachedTo(companyId, dependencyType, dependencyId);
        int start = (int) Math.min(Long.parseLong(request.query().getOrDefault("startIndex", "0")), items.size());
        return Accounts.list(items.subList(start, Math.min(start + PAGE_SIZE, items.size())));
    }

    /**
     * Stores a file attached to a document (an invoice, expense, estimate, delivery note or
     * contact, by the dependency types the client reads) in that kind's system folder.
     */
    synchronized Map<String, Object> attach(long companyId, String dependencyType, String dependencySubType,
                                            long dependencyId, String dependencyNumber, String filename, byte[] content) {
        for (String[] folder : SYSTEM_FOLDERS) {
            if (folder[2].equals(dependencyType)) {
                Entry entry = store(companyId, 0, folder[0], filename, content);
                entry.dependencyType = dependencyType;
                entry.dependencySubType = dependencySubType;
                entry.dependencyId = dependencyId;
                entry.dependencyNumber = dependencyNumber;
                return json(entry);
            }
        }
        throw new IllegalArgumentException("No system folder for " + dependencyType);
    }

    /** The files attached to a document of the company, as the document's attachment list shows them. */
    synchronized List<Map<String, Object>> attachedTo(long companyId, String dependencyType, long dependencyId) {
        List<Map<String, Object>> files = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.companyId == companyId && dependencyType.equals(entry.dependencyType) && Long.valueOf(dependencyId).equals(entry.dependencyId)) {
                files.add(json(entry));
            }
        }
        return files;
    }

    /**
     * The photos of a certification upload: its file parts ("file-1", "file-2"...), each with the
     * CRC-32 that its "crc-" part names in hexadecimal. Null when there are none, or when one's
     * bytes don't match its CRC (or it has none).
     */
    static List<StubServer.Part> certifiedPhotos(StubServer.Request request) {
        Map<String, String> crcs = new LinkedHashMap<>();
        List<StubServer.Part> photos = new ArrayList<>();
        for (StubServer.Part part : request.parts()) {
            if (part.filename != null) {
                photos.add(part);
            } else if (part.name != null && part.name.startsWith("crc-")) {
                crcs.put("file-" + part.name.substring(4), new String(part.content, StandardCharsets.UTF_8).trim());
            }
        }
        for (StubServer.Part photo : photos) {
            CRC32 crc = new CRC32();
            crc.update(photo.content);
            if (!Long.toHexString(crc.getValue()).equalsIgnoreCase(crcs.get(photo.name))) {
                return null;
            }
        }
        return photos.isEmpty() ? null : photos;
    }

    /** Stores a photo certified for the tax agency with its document; returns the file's id. */
    synchronized long certified(long companyId, String dependencyType, String dependencySubType, long dependencyId,
                                String dependencyNumber, String filename, byte[] content) {
        long id = ((Number) attach(companyId, dependencyType, dependencySubType, dependencyId, dependencyNumber, filename, content).get("id")).longValue();
        entries.get(id).aeatApproved = true;
        return id;
    }

    /**
     * Lets go of the files attached to a document, the certified ones only or all: they are
     * deleted, or, when kept, stay on the disk as certified files whose document was removed.
     */
    synchronized void detach(long companyId, String dependencyType, long dependencyId, boolean certifiedOnly, boolean keep) {
        for (Entry entry : new ArrayList<>(entries.values())) {
            if (entry.companyId == companyId && dependencyType.equals(entry.dependencyType)
                    && Long.valueOf(dependencyId).equals(entry.dependencyId) && (entry.aeatApproved || !certifiedOnly)) {
                if (keep) {
                    entry.dependencyType = "DocumentCertificationRemovedRelatedDocument";
                    entry.dependencyId = null;
                } else {
                    entries.remove(entry.id);
                }
            }
        }
    }

    synchronized void setQuota(long companyId, long bytes) {
        quotas.put(companyId, bytes);
    }

    // ---- files/{id}, files/{id}/download

    private synchronized Entry file(StubServer.Request request, Long companyId) {
        Entry entry = entries.get(Long.parseLong(request.path.group(1)));
        return entry != null && !entry.folder && entry.companyId == companyId ? entry : null;
    }

    private synchronized StubServer.Reply get(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Entry entry = file(request, companyId);
        return entry == null ? notFound() : data(json(entry));
    }

    private synchronized StubServer.Reply download(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        Entry entry = file(request, companyId);
        if (entry == null) {
            return notFound();
        }
        String type = URLConnection.guessContentTypeFromName(entry.name);
        return StubServer.bytes(entry.content, type != null ? type : "application/octet-stream");
    }

    // ---- DELETE files/{id}: a folder goes with all it holds

    private synchronized StubServer.Reply delete(StubServer.Request request) {
        Long companyId = server.companyId(request);
        if (companyId == null) {
            return unauthorized();
        }
        String id = request.path.group(1);
        if (systemFolder(id) != null) {
            return error(400, "VirtualDisk_SystemFolder", "Las carpetas del sistema no se pueden eliminar.");
        }
        Entry entry = id.matches("\\d+") ? entries.get(Long.parseLong(id)) : null;
        if (entry == null || entry.companyId != companyId) {
            return notFound();
        }
        remove(entry);
        return data(entry.id);
    }

    private void remove(Entry entry) {
        entries.remove(entry.id);
        if (entry.folder) {
            for (Entry child : new ArrayList<>(entries.values())) {
                if (child.parentId == entry.id && child.systemCode == null) {
                    remove(child);
                }
            }
        }
    }
}
