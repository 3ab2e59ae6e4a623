/*
 * ActiveAndroid model for the Articles table, with each field mapped to a column and static query
 * helpers over it. RemoteId holds the server's id, separate from the local _id row key. Every
 * lookup, the existence check and the neighbour navigation match on RemoteId.
 */
package com.bralevia.healthypregnancy.app.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Articles", id = "_id")
public class Article extends Model {

    @Column(name = "RemoteId")
    public int id;

    @Column(name = "Title")
    public String title;

    @Column(name = "Text")
    public String text;

    @Column(name = "PublishDate")
    public int publishDate;

    @Column(name = "Thumb")
    public String thumb = "";

    @Column(name = "Images")
    public String images;

    @Column(name = "Favorite")
    public Boolean favorite = false;

    @Column(name = "Read")
    public Boolean read = false;

    public static List<Article> getAllArticles() {
        // Returns every stored article, sorted by title in ascending order.
        return new Select().from(Article.class).orderBy("title ASC").execute();
    }

    public static Article getArticle(int id) {
        return new Select().from(Article.class).where("RemoteId = ?", id).executeSingle();
    }

    /**
     * Runs the same query as getArticle and only tests whether it found a row.
     */
    public static Boolean existsArticle(int id) {
        return (new Select().from(Article.class).where("RemoteId = ?", id).executeSingle() != null);
    }

    /**
     * Gives the newest PublishDate, or 0 when the table is empty, so a first sync asks the server
     * with date 0.
     */
    public static int getLastDate() {
        Article newArticle = new Select()
                .from(Article.class)
                .orderBy("PublishDate DESC")
                .limit(1)
                .executeSingle();

        if (newArticle != null)
            return newArticle.publishDate;
        else
            return 0;
    }

    /**
     * Chooses the largest RemoteId below id. With ids 3, 5 and 8, id 5 gives 3, and
     * getPreviousArticle gives 8. Both return null when there is no such row.
     */
    public static Article getNextArticle(int id) {
        return new Select()
                .from(Article.class)
                .where("RemoteId < ?", id)
                .orderBy("RemoteId DESC")
                .limit(1)
                .executeSingle();
    }

    public static Article getPreviousArticle(int id) {
        return new Select()
                .from(Article.class)
                .where("RemoteId > ?", id)
                .orderBy("RemoteId ASC")
                .limit(1)
                .executeSingle();
    }

}
