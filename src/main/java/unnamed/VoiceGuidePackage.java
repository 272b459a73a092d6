/*
 * Plain public fields with no behaviour or checks. id is a Long, so it can be null, while the
 * other numeric fields default to zero.
 */
package unnamed;

/**
 * A downloaded offline package of one scenic area in one language by one speaker (a row of
 * VGDownloadPackageDao). packageId is its key, TaskListBuilder.buildPackageKey of the three ids.
 */
public class VoiceGuidePackage {
    public Long id;
    public String packageId;
    public String packageName;
    public int cityId;
    public long languageId;
    public String languageName;
    public long speakerId;
    public String speakerName;
    public int voiceCount;
    public float sizeMb;
}
