package com.zenrelia.sfv.rn;

import android.content.Context;

import com.zenrelia.sfv.dao.DesbloqueadoDAO;
import com.zenrelia.sfv.database.Conexao;
import com.zenrelia.sfv.model.Desbloqueado;
import com.zenrelia.sfv.util.ResponseMessage;
import com.zenrelia.sfv.util.StatusMessage;
import com.zenrelia.sfv.util.TimerService;
import com.zenrelia.sfv.util.Token;
import com.zenrelia.sfv.util.Validador;
import com.zenrelia.sfv.ws.UsuarioWS;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DesbloqueadoRN {
	
	private DesbloqueadoDAO desbloqueadoDAO;
	
	public DesbloqueadoRN(Context context){
		desbloqueadoDAO = new DesbloqueadoDAO(new Conexao(context));
	}
	
	/**
	 * Lista os representantes vinculados ao aparelho.
	 * 
	 * @return List<Desbloqueado>
	 */
	public List<Desbloqueado> listar(){
		return desbloqueadoDAO.lista();
	}
	
	/**
	 *  Remove um registro desbloqueado marcado.
	 * 
	 * @param registro
	 * @return ResponseMessage
	 */
	public ResponseMessage excluir(Desbloqueado registro){
		ResponseMessage retorno = new ResponseMessage();
		if (this.desbloqueadoDAO.excluir(registro)) {
			retorno.put(0, "O registro selecionado e os dados referentes ao cnpj " + registro.getCnpjDistribuidor() +" foram removidos do aparelho.");
		} else {
			retorno.put(2, "Não foi possível remover o registro selecioando.");
		}		
		return retorno;
	}
	
	/**
	 * Metodo para realizar o desbloqueio do aparelho de acordo com os dados informados.
	 * 
	 * @param context
	 * @param desbloqueado
	 * @param senha
	 * @return ResponseMessage
	 */
	public ResponseMessage desbloquear(Context context, Desbloqueado desbloqueado, String senha) {
		ResponseMessage retorno = new ResponseMessage();
		// Se o o cnpj ou cpf forem invalidos...
		if (!Validador.validaCnpj(desbloqueado.getCnpjDistribuidor())) {
			// envia mensagem de alerta
			retorno.put(1, "O Cnpj do distribuidor informado é inválido.");			
		} else if (!Validador.validaCpf(desbloqueado.getCpfRepresentante())) {
			// envia mensagem de alerta
			retorno.put(1, "O Cpf do representante informado é inválido.");
		} else {
			// gera uma senha de desbloqueio a partir do cnpj e cpf
			String senhaDesbloqueio = generateCode(desbloqueado.getCnpjDistribuidor(), desbloqueado.getCpfRepresentante());
			
			// Se a senha de acesso estiver incorreta...
			if (senhaDesbloqueio == null || !senha.equals(senhaDesbloqueio)) {
				// envia mensagem de alerta
				retorno.put(1, "A Senha de desbloqueio informada é inválida.");			
			} else {
				List<Desbloqueado> lista = listar();
				// Apenas um representante pode estar vinculado ao aparelho
				for (Desbloqueado d : lista) {
					if (d.getCnpjDistribuidor().equals(desbloqueado.getCnpjDistribuidor()) &&
						d.getCpfRepresentante().equals(desbloqueado.getCpfRepresentante())) {
						return retorno.put(1, "Os dados de desbloqueio já estão ativos no sistema.");
					} else if (!d.getCpfRepresentante().equals(desbloqueado.getCpfRepresentante())) {
						return retorno.put(1, "Já existe um representante vinculado a este aparelho.");
					}
					
				}
				try {
					// recupera o timer atualizado dos servidores
					String timerServidor = TimerService.getTimer();
					
					if (timerServidor == null) { 
						return retorno.put(2, "Não foi possível validar sua conexão. " +
								"Verifique sua conexão com a internet e tente novamente.");
					}
					// seta a data atual
					Date date = new Date();
					long dhcAtual = date.getTime()/1000;

					// atualiza os valores dos tokens da sessão do usuário
					Token.setDHS( Long.parseLong(timerServidor) );
					Token.setDHC( dhcAtual );
					// realiza a conexao para validação do distribuidor e representante nos servidores
					UsuarioWS usuarioWS = new UsuarioWS();
					Object result = usuarioWS.validaNovoUsuario(desbloqueado.getCnpjDistribuidor(), desbloqueado.getCpfRepresentante());
					// verifica o retorno do servidor
					if (result instanceof Boolean) {
						Boolean boleamo  = (Boolean) result;
						if (boleamo.booleanValue()) {
							// Salva o desbloqueio.
							if (this.desbloqueadoDAO.salvar(desbloqueado)) {
								retorno.put(0, "Desbloqueaio salvo com sucesso.");
							} else {
								retorno.put(2, "Não foi possivel realizar o desbloqueio.");
							}
						} else {
							// se o usuário não for valido
							retorno.put(1, "O representante não está habilitado nos servidores da Zenrelia.");
						}
					} else if (result instanceof Integer) {
						retorno.put(2,  StatusMessage.getMessage(((Integer)result).intValue()));
					} else  {
						retorno.put(2, "Ocorreu um erro ao verificar se o representante informado está habilitado nos servidores da Zenrelia.");
					}
				} catch (IOException e1) {
					// se ocorrer um erro ao conectar-se...
					return retorno.put(2, "Falha ao se conectar. Verifique sua conexão com a internet e tente novamente.");
				} catch (Exception e) {
					// se ocorrer um erro ao conectar-se...
					return retorno.put(2, "Falha ao se conectar. Verifique sua conexão com a internet e tente novamente.");
				}					
			}
		}
		return retorno;
	}
		
	/**
	 * Metodo responsavel por gerar uma senha a partir dos dados do distribuidor e do representante
	 * 
	 * @param value_cnpj_distri
	 * @param value_cpf_vendedor
	 */
	private String generateCode(String value_cnpj_distri, String value_cpf_vendedor){
		int lenght_cnpj_distri = value_cnpj_distri.length();
		int lenght_cpf_vend = value_cpf_vendedor.length();
		if(lenght_cnpj_distri == 14 && lenght_cpf_vend == 11){
			char[] cnpj_distri = value_cnpj_distri.toCharArray();
			char[] cpf_representante = value_cpf_vendedor.toCharArray();
			int soma_cnpj_distri=0, soma_cpf_representante=0;
			for(int i=0; i<14; i++){
				soma_cnpj_distri += Integer.parseInt(String.valueOf(cnpj_distri[i]));
			}
			for(int i=0; i<11; i++){
				soma_cpf_representante += Integer.parseInt(String.valueOf(cpf_representante[i])) * (i+1);
			}
			GregorianCalendar tempo = new GregorianCalendar();
			tempo.setTimeInMillis(new Date().getTime());
			int somaData = tempo.get(Calendar.DATE)+(tempo.get(Calendar.MONTH)+1)+tempo.get(Calendar.YEAR);
			String pre_code = String.valueOf((soma_cnpj_distri + soma_cpf_representante + somaData ) * 3333);
			
			return pre_code.substring(pre_code.length() - 5, pre_code.length());
			
			
		} else{
			return null;
		}
	}
}
