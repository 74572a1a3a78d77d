/*
 * Describes one policy document: its uuid, name, link, version and creation date. It also records
 * whether the document is active, read and agreed to, with datetime strings for reading and
 * agreeing.
 */
package app.traced.database.entities;

/**
 * Plain holder with no constructor or checks, so the strings start null and the three flags start
 * false. Each flag and its datetime string are set separately: setAgreed(true) leaves
 * agreed_datetime as it was.
 */
public class PolicyDocument {

    private String uuid;

    private String name;

    private String link;

    private String version;

    private String date_created;

    private boolean agreed;

    private boolean active;

    private String agreed_datetime;

    private boolean read;

    private String read_datetime;


    //GETTERS


    public String getAgreed_datetime() { return agreed_datetime; }

    public String getDate_created() { return date_created; }

    public String getLink() { return link; }

    public String getName() { return name; }

    public String getRead_datetime() { return read_datetime; }

    public String getUuid() { return uuid; }

    public String getVersion() { return version; }



    /**
     * The boolean getters use the is prefix, unlike the get names above.
     */
    public boolean isActive() { return active; }

    public boolean isAgreed() { return agreed; }

    public boolean isRead() { return read; }


    //SETTERS


    public void setActive(boolean active) { this.active = active; }

    public void setAgreed(boolean agreed) { this.agreed = agreed; }

    public void setAgreed_datetime(String agreed_datetime) { this.agreed_datetime = agreed_datetime; }

    public void setDate_created(String date_created) { this.date_created = date_created; }

    public void setLink(String link) { this.link = link; }

    public void setName(String name) { this.name = name; }

    public void setRead(boolean read) { this.read = read; }

    public void setRead_datetime(String read_datetime) { this.read_datetime = read_datetime; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    public void setVersion(String version) { this.version = version; }
}
