/*
 * RecyclerView adapter for main menu entries. Each created holder looks up its text view once, and
 * each bind fills it with the entry's description and attaches a click handler. A click passes
 * that entry to the OnItemClickListener given at construction or later through
 * setOnItemClickListener.
 */
package br.com.cyrorel.sgm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.core.model.MenuPrincipal;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuPrincipalrViewHolder> {

    private List<MenuPrincipal> listaMenu;

    /**
     * The listener is read when a click happens, not when the row is bound, so one set later
     * through setOnItemClickListener also gets clicks from rows that are already bound.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(MenuPrincipal menuPrincipal);
    }

    public class MenuPrincipalrViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewMenu;

        public MenuPrincipalrViewHolder(View itemView) {
            super(itemView);
            textViewMenu = (TextView) itemView.findViewById(R.id.txtMenu);
        }
    }

    public MenuAdapter(List<MenuPrincipal> listaMenu, OnItemClickListener listener) {
        this.listaMenu = listaMenu;
        mListener = listener;
    }

    @Override
    public MenuPrincipalrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout parameters without attaching
        // it; RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_itens_activity, parent, false);
        MenuPrincipalrViewHolder menuPrincipalrViewHolder = new MenuPrincipalrViewHolder(view);
        return menuPrincipalrViewHolder;
    }

    @Override
    public void onBindViewHolder(MenuPrincipalrViewHolder holder, int position) {
        holder.textViewMenu.setText(listaMenu.get(position).getDescricao());

        // Each bind puts a new click listener on the recycled itemView, so a click always reports
        // the entry shown at that moment, not one bound earlier.
        final MenuPrincipal menuPrincipal = listaMenu.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(menuPrincipal);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return listaMenu.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;

    }
}
