/*
 * A plain holder with public fields. packageId stays null until registerPackage stamps it, and
 * size is kept as text.
 */
package unnamed;

/**
 * One recording of a downloaded package (a row of VoiceDownLoadItemDao): the spot (cityId) and
 * recording (voiceId) it is, where it is fetched from, the local file name and its size in MB.
 */
public class PackageFile {
    public Long id;
    public String packageId;
    public long cityId;
    public int voiceId;
    public String url;
    public String name;
    public String size;
}
