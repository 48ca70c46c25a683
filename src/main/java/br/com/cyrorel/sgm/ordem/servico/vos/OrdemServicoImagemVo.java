package br.com.cyrorel.sgm.ordem.servico.vos;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A photo sent with a service order, in base64. idProduto is set only for a material's photos.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class OrdemServicoImagemVo {
    private String url;
    private String imageDataBase64;
    private Integer idProduto;
}
