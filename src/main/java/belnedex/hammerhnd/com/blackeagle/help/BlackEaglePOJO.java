package belnedex.hammerhnd.com.blackeagle.help;

/**
 * One catalogue entry: its id (1..n, the order of play), the name shown in the list and the
 * stream URI that the service plays.
 */
public class BlackEaglePOJO {

    private int id;
    private String name;
    private String stream;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
