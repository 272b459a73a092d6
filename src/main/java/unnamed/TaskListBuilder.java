/*
 * Every method is static and goes through one database session. The only shared state is
 * preparedFiles, which prepareVoiceFiles fills and registerPackage drains, so the two must run as
 * a pair for the same package, one pair at a time. Packages are keyed by city, language and
 * speaker ids joined with underscores. Recordings are named after their URL's last segment, both
 * in the database and on disk, so the file a download writes matches the path getLocalPath gives.
 */
package unnamed;

import com.bramerix.downloadlib.dao.VGDownloadPackageDao;
import com.bramerix.downloadlib.dao.VoiceDownLoadItemDao;
import com.bramerix.tourscool.TApplication;
import com.bramerix.tourscool.model.LanguageBean;
import com.bramerix.tourscool.model.SpeakerBean;
import com.bramerix.voiceguide.model.VoiceDownLoadModel;
import com.bramerix.voiceguide.model.VoiceInfoBean;
import com.bramerix.voiceguide.model.VoiceItemBean;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice guide's offline packages: their rows in the download database (DaoHolder's session),
 * their recordings in the app's voice folder under the last segment of their URL, and the
 * okdownload tasks that fetch them through TaskDispatcher. A package is stored in three steps:
 * createPackage, prepareVoiceFiles (its recordings), registerPackage (both saved together).
 */
public class TaskListBuilder {
    /**
     * The database name DaoHolder opens the session under; every query here shares it.
     */
    private static final String DB_NAME = "voice_download.db";
    private static final String FOLDER = "voice_guide";

    /**
     * Recordings waiting for their package. The list is static, so prepared files are saved with
     * whichever package registerPackage gets next.
     */
    private static List<PackageFile> preparedFiles = new ArrayList<>();

    private static DownloadDaoSession session() {
        return DaoHolder.getSession(DB_NAME);
    }

    /** Every package downloaded, for the list of offline guides. */
    public static List<VoiceGuidePackage> getAllPackages() {
        return session().getPackageDao().loadAll();
    }

    /** The packages downloaded for a scenic area. */
    public static List<VoiceGuidePackage> getPackages(long cityId) {
        return session().getPackageDao().queryBuilder()
                .where(VGDownloadPackageDao.Properties.CityId.eq(cityId)).list();
    }

    public static List<VoiceGuidePackage> findPackagesByCity(int cityId) {
        return getPackages(cityId);
    }

    /** The package under a key of buildPackageKey, or null. */
    public static VoiceGuidePackage findPackage(String key) {
        // unique gives null when no row has the key.
        return session().getPackageDao().queryBuilder()
                .where(VGDownloadPackageDao.Properties.PackageId.eq(key)).unique();
    }

    public static String buildPackageKey(int cityId, long languageId, long speakerId) {
        // For example, city 12, language 2 and speaker 5 give "12_2_5"; findPackage and getFiles
        // match this text exactly.
        return cityId + "_" + languageId + "_" + speakerId;
    }

    public static List<PackageFile> getFiles(VoiceGuidePackage pkg) {
        // Matches on the package's key text, which registerPackage copied into each of its rows.
        return session().getItemDao().queryBuilder()
                .where(VoiceDownLoadItemDao.Properties.PackageId.eq(pkg.packageId)).list();
    }

    public static List<PackageFile> getPackageFiles(VoiceGuidePackage pkg) {
        return getFiles(pkg);
    }

    /** Where a recording downloaded under the file name lies. */
    public static String getLocalPath(String fileName) {
        // Builds the same path that task gives a download, because both use folder() and the bare
        // file name.
        return new File(folder(), fileName).getPath();
    }

    public static List<VoiceGuideTask> buildTasks(List<VoiceGuidePackage> packages) {
        List<VoiceGuideTask> tasks = new ArrayList<>();
        for (VoiceGuidePackage pkg : packages) {
            // Each package becomes one VoiceGuideTask, in list order.
            tasks.add(new VoiceGuideTask(pkg));
        }
        return tasks;
    }

    /** A package of the area in the language by the speaker, with the size the area gives it. */
    public static VoiceGuidePackage createPackage(VoiceDownLoadModel model, VoiceInfoBean info,
                                                  LanguageBean language, SpeakerBean speaker) {
        VoiceGuidePackage pkg = new VoiceGuidePackage();
        pkg.packageId = buildPackageKey(info.tour_city_id, language.language_id, speaker.speaker_id);
        pkg.packageName = info.name;
        pkg.cityId = info.tour_city_id;
        pkg.languageId = language.language_id;
        pkg.languageName = language.name;
        pkg.speakerId = speaker.speaker_id;
        pkg.speakerName = speaker.name;
        // A missing list counts as zero recordings.
        pkg.voiceCount = model.list == null ? 0 : model.list.size();
        // voice_list_size maps a language id and then a speaker id, both as text, to the size in
        // MB written as text; for language 2 and speaker 5 the lookups are get("2") and then
        // get("5").
        pkg.sizeMb = Float.parseFloat(info.voice_list_size.get(String.valueOf(language.language_id))
                .get(String.valueOf(speaker.speaker_id)));
        return pkg;
    }

    /** The recordings of the package that registerPackage saves next. */
    public static void prepareVoiceFiles(List<VoiceItemBean> items) {
        // A fresh list on each call, so a second call replaces any files not yet registered
        // instead of adding to them; null items leave the list empty.
        preparedFiles = new ArrayList<>();
        if (items == null) {
            return;
        }
        for (VoiceItemBean item : items) {
            PackageFile file = new PackageFile();
            file.cityId = item.tour_city_id;
            file.voiceId = item.voice_id;
            file.url = item.voice_url;
            file.name = fileName(item.voice_url);
            file.size = item.size;
            preparedFiles.add(file);
        }
    }

    /** Saves the package with the recordings prepared for it. */
    public static void registerPackage(VoiceGuidePackage pkg) {
        DownloadDaoSession session = session();
        // The package row goes in first, then each prepared recording stamped with its key, all on
        // the one session.
        session.getPackageDao().insert(pkg);
        for (PackageFile file : preparedFiles) {
            file.packageId = pkg.packageId;
            session.getItemDao().insert(file);
        }
        // Cleared so the same recordings are not saved again under the next package.
        preparedFiles = new ArrayList<>();
    }

    /** Starts fetching every recording of the package, each told to the listener. */
    public static void enqueueDownloads(VoiceDownLoadModel model, DownloadListener listener) {
        if (model.list == null) {
            return;
        }
        for (VoiceItemBean item : model.list) {
            // Each recording gets its own task through the shared dispatcher, and all of them
            // report to the one listener.
            TaskDispatcher.getInstance().enqueue(task(item.voice_url), listener);
        }
    }

    public static DownloadTask createDownloadTask(PackageFile file) {
        return task(file.url);
    }

    private static DownloadTask task(String url) {
        // Directory and file name are given separately; the name is the URL's last segment, so a
        // URL ending in /audio/a1.mp3 downloads to a1.mp3 in the voice folder.
        return new DownloadTask.Builder(url, folder().getPath(), fileName(url)).build();
    }

    private static String fileName(String url) {
        // With no "/", lastIndexOf returns -1 and the whole URL becomes the name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /** Made before any task is, so that no task is built while a download is making it. */
    private static File folder() {
        // The folder lies in the app's private files directory.
        File folder = new File(TApplication.getAppContext().getFilesDir(), FOLDER);
        // mkdirs returns false and changes nothing when the folder already exists, so it runs on
        // every call.
        folder.mkdirs();
        return folder;
    }
}
