/*
 * ActiveAndroid model for the Articles table. Each row has its own _id key and also the server's
 * id in RemoteId. Static queries fetch rows by RemoteId, the newest publish date, and the
 * neighbouring RemoteIds used for paging.
 */
package com.jallalio.howtogetrideofcellulite.app.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(id="_id", name="Articles")
public class Article extends Model {

    /**
     * Holds the server's id in RemoteId; every lookup in this class matches on this column, not
     * _id.
     */
    @Column(name = "RemoteId")
    public int id;
    @Column(name = "Title")
    public String title;
    @Column(name = "Text")
    public String text;
    @Column(name = "Images")
    public String images;
    /**
     * getLastDate reads the largest value of this column to decide where a sync starts.
     */
    @Column(name = "PublishDate")
    public int publishDate;
    @Column(name = "Thumb")
    public String thumb = "";
    @Column(name = "Favorite")
    public Boolean favorite = false;
    @Column(name = "Read")
    public Boolean read = false;

    public static List<Article> getAllArticles() {
        return new Select()
                .from(Article.class)
                .orderBy("title ASC")
                .execute();
    }

    public static Article getArticle(int remoteId) {
        return new Select()
                .from(Article.class)
                .where("RemoteId = ?", remoteId)
                .executeSingle();
    }

    /**
     * Relies on executeSingle giving null when no row matches.
     */
    public static Boolean existsArticle(int remoteId) {
        return new Select()
                .from(Article.class)
                .where("RemoteId = ?", remoteId)
                .executeSingle() != null;
    }

    public static int getLastDate() {
        Article a = new Select()
                .from(Article.class)
                .orderBy("PublishDate DESC")
                .limit(1)
                .executeSingle();

        // An empty table gives 0, so the first sync asks for everything since date 0.
        return a != null ? a.publishDate : 0;
    }

    /**
     * Returns the largest RemoteId below the given one. For example, with ids 5, 8 and 12, the
     * next after 8 is 5 and the previous is 12. At either end the result is null.
     */
    public static Article getNextArticle(int remoteId) {
        return new Select()
                .from(Article.class)
                .where("RemoteId < ?", remoteId)
                .orderBy("RemoteId DESC")
                .limit(1)
                .executeSingle();
    }

    public static Article getPreviousArticle(int remoteId) {
        return new Select()
                .from(Article.class)
                .where("RemoteId > ?", remoteId)
                .orderBy("RemoteId ASC")
                .limit(1)
                .executeSingle();
    }

}
