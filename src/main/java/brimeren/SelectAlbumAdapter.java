/*
 * Lists the albums GalleryManager provides, one row per album showing a cover image, name and
 * photo count. reload fetches the list and redraws, and getView reuses a holder kept in each row's
 * tag.
 */
package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.SquareImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAlbumAdapter extends BaseAdapter {
    private Context context = null;
    private List<AlbumInfo> albums = null;
    private Map<Integer, AlbumViewHolder> viewHolderCache = new HashMap<>();

    public SelectAlbumAdapter(Context context){
        this.context = context;
        // Loads the albums as soon as the adapter is built.
        reload();
    }

    public void reload(){
        albums = GalleryManager.getInstance().getAlbums();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a valid position, whereas getAlbum returns null instead.
        return albums.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumInfo album = albums.get(position);
        View result = convertView;
        AlbumViewHolder holder = null;

        if(result == null){
            result = LayoutInflater.from(context).inflate(R.layout.select_album_item, null);
            SquareImageView photo   = (SquareImageView) result.findViewById(R.id.album_photo);
            TextView name   = (TextView) result.findViewById(R.id.album_name);
            TextView count  = (TextView) result.findViewById(R.id.album_count);
            // The holder's path is computed once, from the album the view is first created for.
            holder = new AlbumViewHolder(photo, name, count, album.getPath());

            result.setTag(holder);
        } else {
            holder = (AlbumViewHolder) result.getTag();
        }

        String albumPath = album.getPath();
        if (albumPath != null && albumPath.length() > 0) {
            // Loads a cover image only when the album has a non-empty path.
            holder.photo.setImage(album.getPath());
        }
        holder.name.setText(album.getName());
        // For example, a count of 12 is shown as "12 photos".
        holder.count.setText(album.getCount() + " photos");

        return result;
    }

    public AlbumInfo getAlbum(int position) {
        return albums != null && position < albums.size() ? albums.get(position) : null;
    }

    public class AlbumViewHolder {
        public SquareImageView photo = null;
        public TextView name = null;
        public TextView count = null;
        public String path = null;

        public AlbumViewHolder(SquareImageView photo, TextView name, TextView count, String path){
            this.photo = photo;
            this.name = name;
            this.count = count;

            // Keeps the directory part including the trailing slash, so "/a/b/c.jpg" gives
            // "/a/b/". A path with no slash, or a null path, gives null.
            int lastIndex = path == null ? -1 : path.lastIndexOf("/");
            if (lastIndex > -1) {
                this.path = path.substring(0, lastIndex + 1);
            } else {
                this.path = null;
            }
        }
    }
}
