package entities;

/**
 * A song of a singer folder: its title from info.txt and the asset path of its mp3.
 */
public class Chanson
{
    private String titre ;
    private String url ;

    public String getTitre()
    {
        return titre;
    }

    public void setTitre(String titre)
    {
        this.titre = titre;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
