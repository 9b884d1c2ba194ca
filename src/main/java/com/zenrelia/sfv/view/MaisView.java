/*
 * Secondary menu fragment with two client-registration buttons, both hidden when the activity's
 * distributor blocks client registration. A tap replaces the conteudo container with the
 * new-client form or the registered-clients tabs and adds the change to the back stack, so Back
 * returns here.
 */
package com.zenrelia.sfv.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenrelia.sfv.R;

public class MaisView extends Fragment implements View.OnClickListener {

    private Main context;
    private Bundle bundle;
    private Fragment fragment;
    private FragmentTransaction transaction;

    private Button novocliente;
    private Button novosclientes;
    private View view;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            novocliente = null;
            novosclientes = null;
            context = null;
            view = null;
            bundle = null;
            fragment = null;
            transaction = null;
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container nothing is inflated and the buttons stay null, although onClick
        // compares against them by reference.
        if (container == null) {
            return null;
        }

        view = inflater.inflate(R.layout.mais, container, false);

        context = (Main) getActivity();

        context.setHeader("Mais", false, true, true, true, true);

        novocliente = (Button) view.findViewById(R.id.novocliente);
        novocliente.setOnClickListener(this);

        // When isBloqueiaCadastroCliente is true the button is set to GONE, which removes it from
        // the layout rather than just hiding it; the same rule governs novosclientes below.
        novocliente.setVisibility(context.getDistribuidor().isBloqueiaCadastroCliente() ? View.GONE : View.VISIBLE);

        novosclientes = (Button) view.findViewById(R.id.clientescadastrados);
        novosclientes.setOnClickListener(this);
        novosclientes.setVisibility(context.getDistribuidor().isBloqueiaCadastroCliente() ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * The parameter shadows the view field; both checks compare it to the button fields, and since
     * the buttons are distinct at most one branch runs.
     */
    @Override
    public void onClick(View view) {
        if (view == this.novocliente) {
            bundle = new Bundle();
            // The Novocliente key is present but null.
            bundle.putSerializable("Novocliente", null);
            fragment = new NovoclienteView();
            fragment.setArguments(bundle);
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        if (view == this.novosclientes) {
            transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.conteudo, new NovosclientesTabBean());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
