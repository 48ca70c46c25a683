/*
 * Shows the details of one withdrawal received in the intent as "retirada". onCreate reads it and
 * calls iniciarLayout, which fills the header with the phone id and app version, then writes each
 * field of the withdrawal into its TextView and lists its materials through
 * RetiradaOrdemServicoDetalhadaAdapter. The back button only finishes the screen. While the screen
 * is started, a timer adds one second per tick to MenuActivity's shared time counter.
 */
package br.com.cyrorel.sgm.ordem.servico.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import br.com.cyrorel.sgm.R;
import br.com.cyrorel.sgm.activity.MenuActivity;
import br.com.cyrorel.sgm.ordem.servico.adapter.RetiradaOrdemServicoDetalhadaAdapter;
import br.com.cyrorel.sgm.ordem.servico.model.Retirada;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RetiradaOrdemServicoDetalhadaActivity extends ListActivity
{
    private CountDownTimer cTimer = null;
    private Retirada retirada;

    @Override
    public void onCreate(Bundle savedInstancesState)
    {
        super.onCreate(savedInstancesState);
        setContentView(R.layout.retirada_ordem_servico_detalhada_activity);

        Intent intent = getIntent();
        // iniciarLayout reads this object without checking it, so the intent must carry a non-null
        // withdrawal.
        retirada = (Retirada) intent.getSerializableExtra("retirada");

        iniciarLayout();

    }

    private void iniciarLayout()
    {
        // Atualiza o cabeçalho
        PackageInfo pInfo;
        try
        {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textIdTel = (TextView) findViewById(R.id.textViewUsuarioInfo);
            textIdTel.setText("IDTel: " + MenuActivity.idTel + "   -   Versão: " + pInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Atualiza o título e o ID da retirada
        TextView tempTextView = (TextView) findViewById(R.id.txtTitulo);
        tempTextView.setText("Detalhes da Retirada");

        tempTextView = (TextView) findViewById(R.id.txtIdAplicacao);
        tempTextView.setText("Id. Retirada:" + retirada.getIdRetirada());

        String situacao = "";
        // "A" gives ABERTO, "C" gives CANCELADO, and any other code gives FECHADO. The code must
        // not be null, because a switch on a null String throws NullPointerException.
        switch (retirada.getSituacao())
        {
            case "A":
                situacao = "ABERTO";
                break;
            case "C":
                situacao = "CANCELADO";
                break;
            default:
                situacao = "FECHADO";
                break;

        }
        tempTextView = (TextView) findViewById(R.id.txtSituacao);
        tempTextView.setText("Situação: " + situacao);

        tempTextView = (TextView) findViewById(R.id.txtData);
        tempTextView.setText("Data: " + retirada.getDataCadastro());

        tempTextView = (TextView) findViewById(R.id.txtTerminal);
        // A null value shows only the label, for example "Terminal:".
        tempTextView.setText(retirada.getTerminal() ==  null ? "Terminal:" : "Terminal: " + retirada.getTerminal());

        tempTextView = (TextView) findViewById(R.id.txtNumeroOs);
        tempTextView.setText(retirada.getNumeroOsBd() ==  null ? "Número OS/BD:" : "Número OS/BD: " + retirada.getNumeroOsBd());

        tempTextView = (TextView) findViewById(R.id.txtIdServico);
        tempTextView.setText(retirada.getIdServico() ==  null ? "Id. Serviço:" : "Id. Serviço: " + retirada.getIdServico().toString());

        tempTextView = (TextView) findViewById(R.id.txtIdServicoItem);
        // Unlike the fields above, there is no space after the colon: an item id of 7 shows "Id.
        // Serviço Item:7".
        tempTextView.setText(retirada.getIdServicoItem() != null ?  "Id. Serviço Item:" + retirada.getIdServicoItem() : "Id. Serviço Item:");

        tempTextView = (TextView) findViewById(R.id.txtObservacao);
        // With no justification, the field is left empty instead of showing a label.
        tempTextView.setText(retirada.getJustificativaSemMateriais() == null? "" : "Observação: " + retirada.getJustificativaSemMateriais());

        // An adapter is set only when the materials list exists and has at least one item;
        // otherwise the list stays without an adapter.
        if (retirada.getMaterialRetirada() != null)
        {
            if (retirada.getMaterialRetirada().size() > 0)
            {
                setListAdapter(new RetiradaOrdemServicoDetalhadaAdapter(this, retirada.getMaterialRetirada()));
            }
        }
    }

    public void btnVoltarDetalheAplicacao(View v)
    {
        finish();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Same counter as the other screens: up to 3,000 one-second ticks, each adding one to
        // MenuActivity.tempoGastoAplicacaoEmSegundos.
        cTimer = new CountDownTimer(3000000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                MenuActivity.tempoGastoAplicacaoEmSegundos++;
            }

            public void onFinish() {}

        }.start();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Replaces any start time set by an earlier screen.
        MenuActivity.dataInicioAplicacao = df.format(c.getTime());
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Stops the shared counter once the screen is no longer visible.
        if (cTimer != null)
        {
            cTimer.cancel();
        }
    }
}
